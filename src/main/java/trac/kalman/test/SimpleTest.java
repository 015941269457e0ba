/*
 * Runs the Kalman filter on a synthetic two-dimensional trajectory whose state is (component 0 =
 * position along the stepping axis, component 1 = transverse position, slope, pxInvSqr). The
 * process model advances the state by path length, and four measurement planes at positions 10,
 * 20, 30 and 40 measure component 1. Measurements follow −0.049·position² plus small Gaussian
 * noise. The filter starts from a smeared seed just past the last plane and runs with step −0.1
 * until the termination surface at position 0.
 */
package trac.kalman.test;

import java.util.ArrayList;
import java.util.Random;

import org.jMath.MatrixAlgebra.IllegalDimension;
import org.jMath.MatrixAlgebra.Matrix;
import org.jMath.MatrixAlgebra.Vector;

import trac.kalman.ISurface;
import trac.kalman.KalmanFilter;
import trac.kalman.KalmanFilterModel;
import trac.kalman.Measurement;
import trac.kalman.MeasurementModel;
import trac.kalman.MeasurementPlane;
import trac.kalman.ParticleType;
import trac.kalman.ProcessModel;
import trac.kalman.Step;

public class SimpleTest {
    public static void main(String args[]) throws IllegalDimension {
        ProcessModel pm = new ProcessModel() {
            double g = -9.8;
            double m = 1.0;

            public Step step(Vector currentState, double dS) {
                double z = currentState.component(0);
                double x = currentState.component(1);
                double mu= currentState.component(2); // slope
                double pxInvSqr = currentState.component(3);
                
                // For path length dS along slope mu, component 0 advances by dS/√(mu²+1); with mu
                // = −4 and dS = −0.1 this gives dx ≈ −0.02425 and dy ≈ 0.097.
                double dx = dS / Math.hypot(mu, 1);
                double dy = mu * dx;
                // The slope changes by g·m²·pxInvSqr per unit of component 0; pxInvSqr itself
                // stays constant.
                double dmu = g * m * m * pxInvSqr * dx;
                double dpxInvSqr = 0.;
                // In this matrix, column 2 carries dx into component 1 and column 3 carries
                // g·m²·dx into the slope.
                Matrix A = new Matrix(new double[][]
                   {{ 1., 0.,  0.,         0.},
                    { 0., 1., dx,         0.},
                    { 0., 0., 1., g * m * m * dx},
                    { 0., 0., 0.,        1.}});
               Vector dV = new Vector(new double[] {dx, dy, dmu, dpxInvSqr});
               return new Step(A, null, dV);
            }
        };
        final MeasurementPlane[] planes = new MeasurementPlane[4];
        final MeasurementModel[] models = new MeasurementModel[4];
        for (int i = 0; i < planes.length; i++) {
            final double x = (i * 10 + 10);
            // The layer number is i + 1, and getMeasurementModel relies on it to pick models[layer
            // − 1], so layers and array indices must stay aligned.
            planes[i] = new MeasurementPlane("measurement ", i + 1, 1) {
                public double distancePastSurface(Vector state) {
                    // as a path length, like the termination surface below
                    return (state.component(0) - x) * Math.hypot(state.component(2), 1);
                }
            };
            models[i] = new MeasurementModel() {
                public Matrix getMeasurementMatrix(Vector v) {
                    // Only component 1 is measured, with variance 0.01 (sigma 0.1).
                    return new Matrix (new double[][] { { 0., 1., 0., 0.} }); 
                   }
                public Vector measure(Vector v) {
                    return new Vector(new double[] { v.component(1)});
                }
                public Matrix getMeasurementNoise(Vector v) {
                    return new Matrix(new double[][] { { .01}});
                }
                public Vector getNormal(Vector v) {
                    return null;
                }
            };
        }
        KalmanFilterModel kfm = new KalmanFilterModel() {
            public ProcessModel getProcessModel(ParticleType type) {
                return pm;
            }
            public MeasurementModel getMeasurementModel(MeasurementPlane plane) {
                return models[plane.getLayer() - 1];
            }
        };
        ArrayList<Measurement> measurements = new ArrayList<Measurement>();
        Random random = new Random();
        // The generated values are (g/2)·pxInvSqr·position² with pxInvSqr = 0.01, which is
        // −0.049·position²; at 40 this gives −78.4. The noise sigma is 0.01, and the values are
        // listed by decreasing plane position, the same direction as the negative step.
        measurements.add(new Measurement(planes[3], new Vector(new double[] {-78.4 + random.nextGaussian()/100.}))); /* (pxi*g/2)*x*x/pxi^2 + x/pxi */
        measurements.add(new Measurement(planes[2], new Vector(new double[] {-44.1 + random.nextGaussian()/100.}))); /* (pxi*g/2)*x*x/pxi^2 + x/pxi */
        measurements.add(new Measurement(planes[1], new Vector(new double[] {-19.6 + random.nextGaussian()/100.}))); /* (pxi*g/2)*x*x/pxi^2 + x/pxi */
        measurements.add(new Measurement(planes[0], new Vector(new double[] {-4.9 + random.nextGaussian()/100.}))); /* (pxi*g/2)*x*x/pxi^2 + x/pxi */
        // The zero variance on component 0 fixes the seed's position along the stepping axis, and
        // the other components start with unit variance.
        Matrix errorEstimate = new Matrix(new double[][] { 
                                                           { 0., 0., 0., 0.},
                                                           { 0., 1., 0., 0.},
                                                           { 0., 0., 1., 0.},
                                                           { 0., 0., 0., 1.}});
        // The seed starts just past the last plane near its expected value, smeared below. The
        // slope of -4.9*(x/10)^2 at 40 is -3.92, so -4 is close to it.
        Vector v = new Vector(new double[] {40.001, -78.4, -4., .01});
        // Smears the seed with sigma 3 on component 1, 0.1 on the slope and 0.007 on pxInvSqr.
        v = v.add(new Vector(new double[] {0., random.nextGaussian()*3., random.nextGaussian()*.1, random.nextGaussian()*.007}));
        KalmanFilter kf = new KalmanFilter(errorEstimate, v, kfm, null);
        ISurface termination = new ISurface() {
            public double distancePastSurface(Vector state) {
                double z = state.component(0);
                double mu = state.component(2);
                // This is zero when component 0 reaches 0, which is where the filter's run along
                // negative steps ends.
                return z * Math.hypot(mu, 1);
            }
        };
        kf.execute(measurements, -.1, termination);
   }
}
