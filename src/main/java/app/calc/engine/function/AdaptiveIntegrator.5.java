package app.calc.engine.function;

import java.util.ArrayList;

// Numerical routines of the expression evaluator: Gauss-Legendre quadrature over a segment,
// limits approached along a direction and the derivative by central difference.
// Members used here but declared elsewhere:
//   Result(int)
//   Result(Complex)
//   Result.value
//   Result.isError()
//   Complex()
//   Complex(double)
//   Complex(double, double)
//   Complex.real
//   Complex.imag
//   Complex.message
//   Complex.isFinite()
//   Complex.isReal()
//   Complex.abs()
//   Complex.subtract(Complex, Complex)
//   Complex.add(Complex, Complex)
//   Complex.divide(Complex, Complex)
//   SegmentList
//   Result evaluatePoint(int, int, Complex, Complex)
//   Result evaluate(int, int, Complex)
//   Result integrateSteps(int, int, Complex, Complex)
public class AdaptiveIntegrator {
    /**
     * Nonnegative nodes of the 15-point rule on [-1, 1]. Index 0 is the centre, and every other
     * node is used at both +x and -x.
     */
    public static final double[] GAUSS_NODES = new double[]{0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388, 0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854};
    public static Complex ZERO = new Complex();
    public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2.0) + 1.0);
    /**
     * Weights pair with GAUSS_NODES by index. Weight 0 counts once and the others count twice, so
     * the total is 2, the length of [-1, 1].
     */
    public static final double[] sampleWeights = new double[]{0.2025782419255613, 0.19843148532711158, 0.1861610000155622, 0.16626920581699392, 0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727};
    public String expression;

    public SegmentList[] segmentLists;
    public int[] bucketOffsets;
    public int argCount[];

    public int depth[];
    public int[] nextComma;

    public Result searchDirection(int offset, int length, Complex point, Complex epsilon) {
        // A zero or non-finite direction cannot be scaled to unit length, since the step divides
        // by its modulus.
        if ((epsilon.real == 0.0 && epsilon.imag == 0.0) || !epsilon.isFinite()) {
            Result res0 = new Result(1);
            res0.value.message = "无效的方向值";
            return res0;
        }
        ArrayList<Complex> imaginaryResults = new ArrayList<>();
        double minDistance = 1.0E200;
        int bestIndex = -1;
        double epsilonAbs = epsilon.abs().real;
        double r = 0.1;
        int notBetterCount = 0;
        int j = 0;
        // Approach the point along the direction with shrinking steps until successive values stop converging
        while (r >= 1.0E-10) {
            // Steps run along the unit direction with lengths 0.1, 0.09, 0.081 and so on. The loop
            // stops below 1e-10, after about 200 steps, or after 21 steps in a row with no smaller
            // gap.
            Result res = evaluatePoint(offset, length, point, new Complex((epsilon.real / epsilonAbs) * r, (epsilon.imag / epsilonAbs) * r));
            if (res.isError()) {
                res = new Result(1);
                res.value.message = "未找到极限";
                return res;
            }
            Complex section = res.value;
            if (j > 0) {
                // Gap between this value and the previous one. bestIndex marks the later sample of
                // the smallest gap so far.
                double distance = Complex.subtract(section, imaginaryResults.get(j - 1)).abs().real;
                if (distance < minDistance) {
                    minDistance = distance;
                    bestIndex = j;
                    notBetterCount = 0;
                } else {
                    notBetterCount++;
                }
                if (notBetterCount > 20) {
                    break;
                }
            }
            imaginaryResults.add(section);
            j++;
            r *= 0.9;
        }
        // This branch is taken when there were fewer than two samples or no gap compared as
        // smaller, for example when every gap is NaN.
        if (bestIndex < 1) {
            Result res2 = new Result(1);
            res2.value.message = "函数在给定点上可能没有收敛";
            return res2;
        }
        // The earlier sample of the closest pair is the result, accepted only if the gap is at
        // most 1e-5.
        Complex section2 = imaginaryResults.get(bestIndex - 1);
        if (minDistance > 1.0E-5d) {
            Result res3 = new Result(1);
            res3.value.message = "函数在给定点上可能没有收敛";
            return res3;
        }
        return new Result(section2);
    }

    public Result approachInDirection(int offset, int length, Complex point, Complex direction) {
        if ((direction.real == 0.0 && direction.imag == 0.0) || !direction.isFinite()) {
            Result res0 = new Result(1);
            res0.value.message = "无效的方向值";
            return res0;
        }
        double directionAbs = direction.abs().real;
        // The step has length 1e-5 along the unit direction.
        Result res = integrateSteps(offset, length, point, new Complex((direction.real / directionAbs) * 1.0E-5, (direction.imag / directionAbs) * 1.0E-5));
        if (res.isError()) {
            return res;
        }
        return new Result(res.value);
    }

    // 15-point Gauss-Legendre rule over the segment from a to b
    public Complex integrateSegment(int offset, int length, Complex a, Complex b) {
        // Half the segment as a complex number. A node t maps to cMid + t * half.
        double rMid = (b.real - a.real) / 2.0;
        double iMid = (b.imag - a.imag) / 2.0;
        Complex cMid = new Complex((a.real + b.real) / 2.0, (a.imag + b.imag) / 2.0);
        Complex[] fOuter = new Complex[7];
        Complex[] fInner = new Complex[7];
        for (int i = 0; i < 7; i++) {
            fOuter[i] = new Complex((GAUSS_NODES[i + 1] * rMid) + cMid.real, (GAUSS_NODES[i + 1] * iMid) + cMid.imag);
            fInner[i] = new Complex(cMid.real - (GAUSS_NODES[i + 1] * rMid), cMid.imag - (GAUSS_NODES[i + 1] * iMid));
        }
        Complex g0 = evaluate(offset, length, cMid).value;
        Complex sum2 = new Complex(g0.real * sampleWeights[0], g0.imag * sampleWeights[0]);
        for (int i2 = 0; i2 < 7; i2++) {
            fOuter[i2] = evaluate(offset, length, fOuter[i2]).value;
            fInner[i2] = evaluate(offset, length, fInner[i2]).value;
            sum2 = new Complex(sum2.real + ((fOuter[i2].real + fInner[i2].real) * sampleWeights[i2 + 1]), sum2.imag + ((fOuter[i2].imag + fInner[i2].imag) * sampleWeights[i2 + 1]));
        }
        // The weighted sum is multiplied by the complex half-length (rMid + i*iMid), which scales
        // the rule from [-1, 1] to the segment.
        return new Complex((sum2.real * rMid) - (sum2.imag * iMid), (sum2.imag * rMid) + (sum2.real * iMid));
    }

    // Central difference: (f(a + b) - f(a - b)) / (2b)
    public Result integrateEdge(int offset, int length, Complex a, Complex b) {
        Result fL = evaluate(offset, length, Complex.subtract(a, b));
        if (fL.isError()) {
            return fL;
        }
        // A non-real value at a - b returns Result(-1) before f(a + b) is evaluated.
        if (!fL.value.isReal()) {
            return new Result(-1);
        }
        Result fR = evaluate(offset, length, Complex.add(a, b));
        if (fR.isError()) {
            return fR;
        }
        return new Result(Complex.divide(Complex.subtract(fR.value, fL.value), new Complex(b.real * 2.0, b.imag * 2.0)));
    }
}
