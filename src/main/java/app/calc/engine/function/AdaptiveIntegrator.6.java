package app.calc.engine.function;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveIntegrator {
    public int[] functionIndexCache;
    public int[] depth;
    public int[] argCount;
    public int[] nextComma;
    public String expression;
    public volatile boolean running;

    /**
     * Exact factorial of a real argument, computed one decimal digit at a time
     * (least significant digit first).
     */
    public final Result factorial(Complex var) {
        if (var.im != 0) {
            return new Result(3);
        } else {
            // The cast truncates toward zero, so 5.7 is treated as 5; a negative value skips every
            // loop and yields "1".
            int n = (int) var.re;
            if (n >= 100) {
                return new Result(4);
            } else {
                // The digit array gets 1 + n(n+1)/2 slots, a bound on the digit count of n!; for n
                // = 5 that is 16 slots for the 3 digits of 120.
                double f = 0.0;

                for (int d = 1; d <= n; ++d) {
                    // Clearing the volatile running flag from another thread cancels the work with
                    // code 2.
                    if (!this.running) {
                        return new Result(2);
                    }

                    f += (double) d;
                }

                f += 1.0;
                int size = (int) f;
                int[] list = new int[size];
                list[0] = 1;
                int k = 0;

                for (int i = 2; i <= n; ++i) {
                    int j;
                    // find the last non-zero digit
                    for (j = size - 1; j >= 0; --j) {
                        if (list[j] != 0) {
                            k = j;
                            break;
                        }
                    }

                    // multiply everything up to k by i
                    for (j = 0; j <= k; ++j) {
                        if (!this.running) {
                            return new Result(2);
                        }

                        // A digit is at most 9 and i at most 99, so each product stays under 900
                        // and cannot overflow an int.
                        list[j] *= i;
                    }

                    // carry over the carry
                    int quo = 0, rem;

                    for (j = 0; j <= k; ++j) {
                        list[j] += quo;

                        if (list[j] <= 9) {
                            quo = 0;
                        } else if (list[j] > 9 && j < k) {
                            rem = list[j] % 10;
                            quo = list[j] / 10;
                            list[j] = rem;
                        } else if (list[j] > 9 && j >= k) {
                            while (list[j] > 9) {
                                rem = list[j] % 10;
                                quo = list[j] / 10;
                                list[j] = rem;
                                ++j;
                                list[j] = quo;
                            }
                        }
                    }
                }

                // Digits are stored least significant first, so output runs from the highest
                // non-zero slot down to slot 0.
                for (int j = size - 1; j >= 0; --j) {
                    if (list[j] != 0) {
                        k = j;
                        break;
                    }
                }

                StringBuffer buf = new StringBuffer();

                for (int j = k; j >= 0; --j) {
                    if (!this.running) {
                        return new Result(2);
                    }

                    buf.append(list[j]);
                }

                return new Result(new Complex(buf.toString()));
            }
        }
    }

    /**
     * Richardson extrapolation: evaluates with the given step and with the doubled step,
     * then combines them as (4 * R(h) - R(2h)) / 3.
     */
    public Result integrateSegment(int start, int end, Complex startVal, Complex endVal) {
        Result nextCommaResult = nextComma(start, end, startVal, endVal);

        // R(h)
        if (nextCommaResult.isError()) {
            return nextCommaResult;
        } else if (!nextCommaResult.value.isValid()) {
            return new Result(-1);
        }

        Complex firstSum;
        firstSum = nextCommaResult.value;

        // R(2h)
        nextCommaResult = nextComma(start, end, startVal, new Complex(endVal.re * 2.0, endVal.im * 2.0));

        if (nextCommaResult.isError()) {
            return nextCommaResult;
        }

        // For example, R(h) = 1.0 and R(2h) = 1.3 combine to (4.0 - 1.3) / 3 = 0.9.
        firstSum = new Complex(firstSum.re * 4.0 - nextCommaResult.value.re,
                firstSum.im * 4.0 - nextCommaResult.value.im);
        firstSum = Complex.divide(firstSum, new Complex(3.0));

        return new Result(firstSum);
    }

    public class SegmentList {
        public List<Edge> segments;

        public SegmentList() {
            this.segments = new ArrayList<>();
        }

        public void addSegment(int k, int h, Complex complex) {
            Edge edge = new Edge(k, h, -1, complex);
            this.segments.add(edge);
        }

        public void addEmptySegment(int k, int h, int depth) {
            // Segments built here keep their depth and get a default Complex value, never null.
            Edge edge = new Edge(k, h, depth, new Complex());
            this.segments.add(edge);
        }
    }

    /**
     * Holds a start and end index together with a depth and a value.
     */
    public class Edge {
        public int start;
        public int end;
        public int depth; // -1 for segments added with a value
        public Complex value;

        public Edge(int start, int end, int depth, Complex complex) {
            this.start = start;
            this.end = end;
            this.depth = depth;
            this.value = complex;
        }
    }
}
