package app.calc.engine.function;

import java.util.ArrayList;

// Numeric routines on the parsed expression: adaptive quadrature and iterative zero finding.
public class AdaptiveIntegrator {

  public volatile boolean running;

  public Token[] tokens;

  public String expression;

  public boolean pendingReset = false;

  public int[] indexTable;

  public int[] auxIndexTable;

  public static final Complex ONE_PLUS_ROOT2_OVER_4 = new Complex((Math.sqrt(2) + 1) / 4);

  public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2) + 1);

  /**
   * Splits the range, integrates both halves and refines recursively until their sum agrees with
   * the previous estimate; the tolerance is quartered at each of up to 20 levels.
   */
  public Result integrateSubdivided(int start, int end, Complex lo, Complex hi, Complex answer, double degree, int depth) {
    if (!running)
      return new Result(2);

    final int MAXD = 20;
    final double EPS = 200;
    final double UND = 1000;

    if (Double.isInfinite(lo.re)) {
      Result r = new Result(1);
      r.value = new Complex(0.0);
      return r;
    }
    Complex av;

    if (Double.isInfinite(hi.re)) {
      double x0 = Math.abs(lo.re);
      // The negated test also rejects a NaN start; status -1 makes integrateAdaptive stop
      // retrying.
      if (!(x0 <= 100000)) {
        Result r = new Result(-1);
        r.value = new Complex(0.0);
        return r;
      }
      // pick a finite split point towards the infinite end
      if (2 * x0 < 1) {
        // E.g. |lo.re| 0.25 splits at exp(0.5) ≈ 1.65, and |lo.re| 1 at e² ≈ 7.39; the split keeps
        // lo.im.
        x0 = Math.exp(2 * x0);
      } else {
        x0 = Math.E * Math.E * x0;
      }
      if (hi.re > 0) {
        av = new Complex(x0, lo.im);
      } else {
        av = new Complex(-x0, lo.im);
      }

    } else {
      av = new Complex((lo.re + hi.re) / 2, (lo.im + hi.im) / 2);
    }
    Complex llo = integrateRange(start, end, lo, av);
    Complex hhi = integrateRange(start, end, av, hi);
    Complex ttt = new Complex(0.0);

    // An invalid half is left out of the sum rather than poisoning it.
    if (llo.isValid()) {
      ttt = Complex.add(ttt, llo);
    }
    if (hhi.isValid()) {
      ttt = Complex.add(ttt, hhi);
    }
    Complex t = Complex.subtract(answer, ttt);

    // Written negated so a NaN or infinite difference counts as unconverged.
    if (!(t.isFinite() && t.norm() < EPS * degree)) {
      // not converged: split further unless the depth limit is reached
      if (depth >= MAXD) {
        Result r = new Result(ttt);
        // Only raised once, and only for a large error left at the depth limit.
        if (!pendingReset) {
          if (t.abs().re > UND * degree) {
            pendingReset = true;
          }
        }
        return r;
      }
      degree /= 4.0;
      // Statuses from deeper levels are dropped; only their values are summed.
      Complex ttl = integrateSubdivided(start, end, lo, av, llo, degree, depth + 1).value;
      Complex ttr = integrateSubdivided(start, end, av, hi, hhi, degree, depth + 1).value;
      return new Result(Complex.add(ttl, ttr));
    }
    return new Result(ttt);
  }

  public Result integrateAdaptive(int pos1, int pos2, Complex x0) {
    double rate = 1;

    for (; rate > 1 / 20.0; rate *= 0.7) {
      if (!running)
        return new Result(2);

      // Each pass allows more steps: 1500 at rate 1, 6250 at the last rate, 0.0576.
      final int MAXN = (int) Math.round(1500 / Math.sqrt(rate));

      Result poss = integrateBoundary(pos1, pos2, x0);
      if (!poss.isError()) {
        // first Newton step from the starting point
        Complex t = Complex.divide(poss.value, integrateCircle(pos1, pos2, x0).value);
        if (t.isNaN()) {
          poss = new Result(1);
          poss.value.message = "无效的初始值";
        } else {
          Complex x1 = x0;
          Complex x = Complex.subtract(x0, t);
          Complex f = integrateBoundary(pos1, pos2, x).value;
          if (t.norm() < 1E-20 && f.norm() < 1E-20) {
            poss = new Result(x);
          } else {
            Complex s = Complex.divide(f, integrateInterval(pos1, pos2, x, t).value);
            if (!s.isNaN()) {
              poss = new Result(0);
              ArrayList<Complex> res = new ArrayList<>();
              final double MAX = 1e200;
              double min = MAX;
              int iter = 0;
              int errpos = 0, m2 = -1;
              while (iter <= MAXN) {
                if (!running) {
                  poss = new Result(2);
                  break;
                }
                // secant step on the Newton ratio
                Complex y = Complex.subtract(x, Complex.divide(
                    Complex.multiply(Complex.subtract(x, x1), s),
                    Complex.subtract(s, t)));
                t = s;
                double re;
                double im;
                // Scales y by the real factor rate; the 0.0 terms make this a product with
                // rate+0i.
                Complex xn = new Complex((re = y.re) * rate - (im = y.im) * 0.0,
                    im * rate + re * 0.0);
                double m = Complex.subtract(x, xn).norm();
                res.add(xn);
                if (iter > 0) {
                  if (m < min) {
                    errpos = 0;
                    min = m;
                    m2 = iter;
                  } else {
                    ++errpos;
                  }
                  // Gives up after an invalid point or 20 steps in a row without a smaller step.
                  if (!xn.isValid() || errpos > 20) {
                    // take the point with the smallest step seen so far
                    Complex best = res.get(m2);
                    // Otherwise poss stays status 0, and the next smaller rate is tried.
                    if (!(min > 1e-20) && !(f.norm() > 1e-18)) {
                      poss = new Result(best);
                    }
                    break;
                  }
                }
                f = integrateBoundary(pos1, pos2, xn).value;
                s = Complex.divide(f, integrateCircle(pos1, pos2, xn).value);
                if (!s.isNaN()) {
                  ++iter;
                  x1 = x;
                  x = xn;
                  continue;
                }
                // The message is set only on the first pass.
                if (rate == 1) {
                  poss = new Result(1);
                  poss.value.message = "无效的迭代器，某些情况下函数失效";
                }
                break;
              }
            } else {
              poss = new Result(1);
              poss.value.message = "无效的初始值";
            }
          }
        }
      }

      if (poss.isError())
        return poss;
      if (poss.value.isFinite() && !poss.value.isNaN()) {
        return poss;
      }
      if (poss.status == -1)
        break;
    }

    Result poss = new Result(1);
    poss.value.message = "寻找函数零点 " + expression.substring(pos1, pos2 + 1) + " 失败";
    return poss;
  }


}
