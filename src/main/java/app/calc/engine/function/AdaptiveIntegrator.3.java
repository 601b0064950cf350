package app.calc.engine.function;

public class AdaptiveIntegrator {

	// Gauss-Legendre abscissae and weights, non-negative half
	public static final double[] GAUSS_NODES = {0.0, 0.20119409399743451, 0.3941513470775634, 0.5709721726085388,
			0.7244177313601701, 0.8482065834104272, 0.937273392400706, 0.9879925180204854};
	/**
	 * Nodes pair with weights by index; 0.0 is used once and the others are mirrored, giving 15
	 * points whose weights sum to 2, the length of [-1, 1].
	 */
	public static final double[] GAUSS_WEIGHTS = {0.2025782419255613, 0.19843148532711158, 0.1861610000155622,
			0.16626920581699392, 0.13957067792615432, 0.10715922046717194, 0.07036604748810812, 0.03075324199611727};
	public static final Complex ONE_PLUS_ROOT2_OVER_4 = new Complex((Math.sqrt(2.0) + 1.0) / 4.0);
	public static final Complex ONE_MINUS_ROOT2_OVER_4 = new Complex((1.0 - Math.sqrt(2.0)) / 4.0);
	public static final Complex ONE_PLUS_ROOT2 = new Complex(Math.sqrt(2.0) + 1.0);

	/**
	 * Volatile so the loops see a stop request from another thread; clearing it ends them with
	 * error 2.
	 */
	public volatile boolean running;
	public String expression;
	public int[] primaryIndices;
	public int[] secondaryIndices;

	// Gamma(n + 1) / Gamma(n - k + 1); the real parts of n and of the difference are stepped down while both exceed 1
	public Complex permutations(Complex n, Complex k) {
		Complex difference = Complex.subtract(n, k);
		Complex result = new Complex(1.0);
		// Steps n in place, so the caller's n is changed. Example: n = 5, k = 2 multiplies by 5
		// and 4, then cancels 3/3 and 2/2, giving 20 with n and difference both 1.
		while (n.re > 1.0 && difference.re > 1.0) {
			double top = n.re;
			double bottom = difference.re;
			if (top - bottom >= 1.0) {
				// multiply by the real factor top
				result = new Complex(top * result.re - result.im * 0.0, result.re * 0.0 + top * result.im);
				n.re -= 1.0;
			} else if (bottom - top >= 1.0) {
				result = Complex.divide(result, new Complex(bottom));
				difference.re -= 1.0;
			} else {
				double ratio = top / bottom;
				result = new Complex(ratio * result.re - result.im * 0.0, result.re * 0.0 + ratio * result.im);
				n.re -= 1.0;
				difference.re -= 1.0;
			}
			if (!result.isFinite()) return result;
			if (!running) {
				result = new Complex();
				result.error = 2;
				return result;
			}
		}
		// Equal leftovers make the gamma ratio 1, so it is skipped.
		if (n.re != difference.re || n.im != difference.im) {
			result = Complex.multiply(Complex.divide(
					Complex.gamma(new Complex(n.re + 1.0, n.im)),
					Complex.gamma(new Complex(difference.re + 1.0, difference.im))),
					result);
		}
		return result;
	}
	
	public final CalculatorFragment limit(int error, int valIndex, Complex point, Complex direction) {
		boolean finite = point.isFinite();
		Complex first, second, third, fourth;
		if (finite) {
			// point + h, point + (1 + sqrt 2) h, point - h, point - (1 + sqrt 2) h
			first = Complex.add(point, direction);
			second = Complex.add(point, Complex.multiply(direction, ONE_PLUS_ROOT2));
			third = Complex.subtract(point, direction);
			fourth = Complex.subtract(point, Complex.multiply(direction, ONE_PLUS_ROOT2));
		} else {
			// Only the angle of direction is used; the points lie 1 to 4 units along it, and a
			// zero direction gives NaN points.
			double length = direction.norm();
			first = new Complex(direction.re / length, direction.im / length);
			second = new Complex(first.re * 2.0, first.im * 2.0);
			third = new Complex(first.re * 3.0, first.im * 3.0);
			fourth = new Complex(first.re * 4.0, first.im * 4.0);
		}
		
		CalculatorFragment f1 = evaluate(error, valIndex, first);
		if (f1.errorIndicator()) return f1;
		CalculatorFragment f2 = evaluate(error, valIndex, second);
		if (f2.errorIndicator()) return f2;
		CalculatorFragment f3 = evaluate(error, valIndex, third);
		if (f3.errorIndicator()) return f3;
		CalculatorFragment f4 = evaluate(error, valIndex, fourth);
		if (f4.errorIndicator()) return f4;
		
		Complex v1 = f1.resultValue;
		Complex v2 = f2.resultValue;
		Complex v3 = f3.resultValue;
		Complex v4 = f4.resultValue;
		Complex value;
		if (finite) {
			// weights cancel the second-order term of the symmetric pairs
			value = Complex.add(
					Complex.multiply(
							Complex.add(v1, v3),
							AdaptiveIntegrator.ONE_PLUS_ROOT2_OVER_4
					),
					Complex.multiply(
							Complex.add(v2, v4),
							ONE_MINUS_ROOT2_OVER_4
					)
			);
		} else {
			// polynomial extrapolation in 1/x from x = 1, 2, 3, 4 towards infinity
			double re = (v4.re * 64.0 + (v2.re * 24.0 + -v1.re - v3.re * 81.0)) / 6.0;
			double im = (v4.im * 64.0 + (v2.im * 24.0 + -v1.im - v3.im * 81.0)) / 6.0;
			value = new Complex(re, im);
		}
		return new CalculatorFragment(value);
	}

	// subtraction-based gcd of two real values
	public final CalculatorFragment gcd(Complex x, Complex denominator) {
		// Any non-real operand gives error 3.
		if (x.im != 0 || denominator.im != 0) return new CalculatorFragment(3);
		
		double minimum = x.re;
		double maximum = denominator.re;
		
		// Ends only when the values meet: 12 and 18 go to 12 and 6, then 6 and 6. A zero or
		// negative operand never meets, so only clearing running stops it.
		while (minimum != maximum) {
			if (!running) return new CalculatorFragment(2);
			
			if (minimum > maximum) {
				minimum -= maximum;
			} else {
				maximum -= minimum;
			}
		}
		
		return new CalculatorFragment(new Complex(minimum));
	}
	
}
