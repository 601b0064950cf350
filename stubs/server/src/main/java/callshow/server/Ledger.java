// Part of the stand-in server (see StubServer): each signed-in user's bills, and the day lists and
// category statistics the ledger screens show, computed from them.
package callshow.server;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every user's bills in memory only, so they last as long as the server runs. Each method is
 * synchronized on the one instance, and find matches both id and user, so one user cannot change
 * or delete another user's bill. A day's id is its date with the dashes dropped, read as one
 * number.
 */
class Ledger {
    private static final class Bill {
        long id;
        String user, billName, billDate, remarks;
        BigDecimal billAmount;
        int billType;
    }

    private final List<Bill> bills = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    /** Adds a bill (no id) or, with [update], changes the user's bill of that id. */
    synchronized Map<String, Object> save(String user, JsonObject body, boolean update) {
        Bill bill;
        if (update) {
            bill = find(user, body.get("id").getAsLong());
            if (bill == null) return StubServer.envelope(404, "账单不存在", null);
        } else {
            bill = new Bill();
        }
        BigDecimal amount = body.has("billAmount") ? body.get("billAmount").getAsBigDecimal() : BigDecimal.ZERO;
        String name = StubServer.string(body, "billName");
        String date = StubServer.string(body, "billDate");
        if (amount.signum() <= 0 || name == null || name.isEmpty() || date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return StubServer.envelope(400, "账单信息不完整", null);
        }
        bill.user = user;
        bill.billName = name;
        bill.billAmount = amount;
        bill.billDate = date;
        // A missing billType becomes 2, which days and statistics count as expense, as they do any
        // value other than 1.
        bill.billType = body.has("billType") ? body.get("billType").getAsInt() : 2;
        bill.remarks = StubServer.string(body, "remarks");
        if (!update) {
            bill.id = ids.incrementAndGet();
            bills.add(bill);
        }
        return StubServer.envelope(200, update ? "修改成功" : "记账成功", null);
    }

    synchronized Map<String, Object> delete(String user, long id) {
        Bill bill = find(user, id);
        if (bill == null) return StubServer.envelope(404, "账单不存在", null);
        bills.remove(bill);
        return StubServer.envelope(200, "删除成功", null);
    }

    /** Deletes all of the user's bills of the day whose id is [dayId]. */
    synchronized Map<String, Object> deleteDay(String user, long dayId) {
        boolean removed = bills.removeIf(b -> b.user.equals(user) && dayId(b.billDate) == dayId);
        return removed ? StubServer.envelope(200, "删除成功", null) : StubServer.envelope(404, "账单不存在", null);
    }

    /** The days of [month] (yyyy-MM) that hold bills, newest first, with their totals and bills. */
    synchronized Map<String, Object> days(String user, String month) {
        TreeMap<String, List<Bill>> byDay = new TreeMap<>();
        for (Bill b : bills) {
            if (b.user.equals(user) && b.billDate.startsWith(month + "-")) {
                byDay.computeIfAbsent(b.billDate, d -> new ArrayList<>()).add(0, b);
            }
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (Map.Entry<String, List<Bill>> e : byDay.descendingMap().entrySet()) {
            BigDecimal expend = BigDecimal.ZERO, income = BigDecimal.ZERO;
            List<Map<String, Object>> books = new ArrayList<>();
            for (Bill b : e.getValue()) {
                if (b.billType == 1) income = income.add(b.billAmount); else expend = expend.add(b.billAmount);
                Map<String, Object> book = new LinkedHashMap<>();
                book.put("id", b.id);
                book.put("dailyBillId", dayId(b.billDate));
                book.put("billName", b.billName);
                book.put("billAmount", b.billAmount);
                book.put("billTypeName", b.billType == 1 ? "收入" : "支出");
                book.put("billDate", b.billDate);
                book.put("remarks", b.remarks);
                books.add(book);
            }
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("id", dayId(e.getKey()));
            day.put("billDate", e.getKey());
            day.put("expendAmount", expend);
            day.put("incomeAmount", income);
            day.put("userAccountBooks", books);
            days.add(day);
        }
        return StubServer.envelope(200, "success", days);
    }

    /** The month's total of [billType] per category, largest first, with each one's share. */
    synchronized Map<String, Object> statistics(String user, String month, int billType) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Bill b : bills) {
            if (b.user.equals(user) && b.billType == billType && b.billDate.startsWith(month + "-")) {
                sums.merge(b.billName, b.billAmount, BigDecimal::add);
                total = total.add(b.billAmount);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("billName", e.getKey());
            type.put("totalAmount", e.getValue());
            type.put("percentage", e.getValue().multiply(BigDecimal.valueOf(100))
                    .divide(total, 2, RoundingMode.HALF_UP) + "%");
            list.add(type);
        }
        list.sort((a, b) -> ((BigDecimal) b.get("totalAmount")).compareTo((BigDecimal) a.get("totalAmount")));
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("totalAmount", total);
        stats.put("typeStatisticsList", list);
        return StubServer.envelope(200, "success", stats);
    }

    private Bill find(String user, long id) {
        for (Bill b : bills) {
            if (b.id == id && b.user.equals(user)) return b;
        }
        return null;
    }

    /** A day's id: its date as the number yyyyMMdd. */
    private static long dayId(String date) {
        return Long.parseLong(date.replace("-", ""));
    }
}
