/*
 * Shows one bill's name, amount, date, remarks and a category icon, taken from Intent extras, and
 * offers edit and delete actions. initData copies the extras into the fields and draws them
 * through refreshBillViews. The edit action sends the same fields to AddBillActivity, and
 * onActivityResult writes the returned BillBean back into those fields and redraws. The delete
 * action opens a DeleteBillDialog whose listener is bound to this activity. The fields are the
 * only state these paths share, so each redraw shows whatever was written last.
 */
package com.telderix.home.accoun

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.settings.actions.BannerAds as ActivityHelper
import app.bill.DeleteBillDialog
import app.bill.DeleteBillListener
import app.common.utils.ClickHelper
import app.util.view.ViewUtils
import com.bumptech.glide.Glide
import com.quanenia.ikkkle.base.BaseActivity
import com.model.bean.BillBean
import com.umeng.analytics.MobclickAgent
import com.xy.callshow.streamer.R
import kotlinx.coroutines.Job

class  BillDetailActivity : BaseActivity() {

    companion object {
        /**
         * onActivityResult matches the edit screen's reply by this request code.
         */
        const val REQUEST_CODE_EDITOR = 100
    }

    /**
     * This stays 0 until initData reads the billId extra, which also falls back to 0, or until an
     * edited bill replaces it.
     */
    var billId: Long = 0L
    private var dailyBillId: Long = 0L
    /**
     * This is public, so code outside the class can store a job here, and onDestroy cancels it.
     */
    var deleteJob: Job? = null
    private var billName: String? = null
    private var remarks: String? = null
    private var billDate: String? = null
    private var billTypeName: String = ""
    private var billAmount: String = ""
    /**
     * This starts as "" and is overwritten only when the chooseMonth extra exists, so the editor
     * receives "" rather than null when that extra is absent.
     */
    private var chooseMonth: String? = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any reply that carries data under REQUEST_CODE_EDITOR is applied, whatever its
        // resultCode.
        if (requestCode == REQUEST_CODE_EDITOR && data != null) {
            val newBill: BillBean = data.getSerializableExtra("singleBillBean") as BillBean
            // A billType of 1 maps to "收入" and any other value maps to "支出". refreshBillViews
            // compares against these exact labels for 礼金 and 其他.
            billTypeName = if (newBill.billType == 1) {
                "收入"
            } else {
                "支出"
            }
            // dailyBillId and chooseMonth are not taken from the result, so a later edit reuses
            // the values from the launching intent.
            billId = newBill.id
            billName = newBill.billName
            // The amount is stored as its toString, the same string form the views show and the
            // editor receives.
            billAmount = newBill.billAmount.toString()
            billDate = newBill.billDate
            remarks = newBill.remarks
            refreshBillViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (deleteJob != null) {
            deleteJob!!.cancel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_detail
    }


    override fun initData(savedInstanceState: Bundle?) {

        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (0x2000) removes only that bit from the current
        // flags and leaves every other flag as it was.
        var uiFlags = window
            .decorView.systemUiVisibility
        uiFlags = uiFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = uiFlags
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0L)
        // billTypeName and billAmount are asserted non-null, so callers must supply both extras;
        // the other string extras may be missing and stay null.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        if (intent.getStringExtra("chooseMonth") != null) {
            chooseMonth = intent.getStringExtra("chooseMonth")
        }
        // This must run after the extras are copied, because it reads the fields rather than the
        // intent.
        refreshBillViews()
        ActivityHelper.loadBanner(
            this, findViewById<FrameLayout>(R.id.fl_billdetail_container))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_editor), object : ClickHelper.OnClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                // The launch runs inside the lambda handed to ActivityHelper.showAd, not directly
                // in the click handler.
                ActivityHelper.showAd(this@BillDetailActivity, {
                    val intent = Intent(this@BillDetailActivity, AddBillActivity::class.java)
                    // AddBillActivity receives isAppend = 2 along with every current field, and
                    // its reply comes back through onActivityResult.
                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    startActivityForResult(intent, REQUEST_CODE_EDITOR)
                })
            }
        })


        ClickHelper.setOnClick(findViewById<TextView>(R.id.tv_delete), object : ClickHelper.OnClickListener {
            override fun onClick() {
                ActivityHelper.showAd(this@BillDetailActivity, {
                    // The listener is given this activity, so it can reach members such as billId
                    // and deleteJob.
                    DeleteBillDialog(this@BillDetailActivity).apply {
                        deletable = DeleteBillListener(this@BillDetailActivity)
                        show()
                    }
                })
            }
        })

    }

    private fun refreshBillViews() {
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_amount).text = billAmount
        findViewById<TextView>(R.id.tv_time).text = billDate
        findViewById<TextView>(R.id.tv_remarks).text = remarks
        // This default id is kept for any billName that no branch below matches. Glide treats an
        // Int argument as a resource id.
        var imageId = 2131558472
        // billName is asserted non-null here, so an intent without billName cannot reach the icon
        // lookup.
        when (billName!!) {
            "餐饮" -> {
                imageId = 2131558451
            }
            "零食" -> {
                imageId = 2131558535
            }
            "交通" -> {
                imageId = 2131558517
            }
            "日用" -> {
                imageId = 2131558589
            }
            "住房" -> {
                imageId = 2131558660
            }
            "学习" -> {
                imageId = 2131558644
            }
            "医疗" -> {
                imageId = 2131558650
            }
            "长辈" -> {
                imageId = 2131558658
            }
            "水果" -> {
                imageId = 2131558597
            }
            "蔬菜" -> {
                imageId = 2131558591
            }
            "数码" -> {
                imageId = 2131558604
            }
            "孩子" -> {
                imageId = 2131558506
            }
            "美容" -> {
                imageId = 2131558559
            }
            "服饰" -> {
                imageId = 2131558487
            }
            "旅行" -> {
                imageId = 2131558539
            }
            "宠物" -> {
                imageId = 2131558449
            }
            "通讯" -> {
                imageId = 2131558617
            }
            "礼金" -> {
                // 礼金 uses one icon when the type label is "支出" and a different icon for every
                // other label.
                if (billTypeName == "支出") {
                    // 支出
                    imageId = 2131558470
                } else {
                    //收入
                    imageId = 2131558507
                }
            }
            "礼物" -> {
                imageId = 2131558537
            }
            "社交" -> {
                imageId = 2131558602
            }
            "居家" -> {
                imageId = 2131558513
            }
            "汽车" -> {
                imageId = 2131558579
            }
            "维修" -> {
                imageId = 2131558641
            }
            "娱乐" -> {
                imageId = 2131558655
            }
            "兼职" -> {
                imageId = 2131558511
            }
            "烟酒" -> {
                imageId = 2131558652
            }
            "快递" -> {
                imageId = 2131558521
            }
            "运动" -> {
                imageId = 2131558647
            }
            "书籍" -> {
                imageId = 2131558600
            }
            "亲友" -> {
                imageId = 2131558582
            }
            "办公" -> {
                imageId = 2131558433
            }
            "工资" -> {
                imageId = 2131558492
            }
            "捐赠" -> {
                imageId = 2131558518
            }
            "理财" -> {
                imageId = 2131558523
            }
            "购物" -> {
                imageId = 2131558489
            }
            "其他" -> {
                // For 其他 the icon changes only when the type is not "支出". For example, an expense
                // labelled 其他 keeps the default id set above.
                if (billTypeName != "支出") {
                    imageId = 2131558509
                }
            }
        }
        // Glide loads whichever id the match left in imageId into iv_type. Each refresh replaces
        // the image shown before.
        Glide.with(this)
            .load(imageId)
            .into(findViewById<ImageView>(R.id.iv_type))
    }

}
