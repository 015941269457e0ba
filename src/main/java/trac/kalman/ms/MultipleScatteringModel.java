package trac.kalman.ms;

import trac.constants.DetectorMaterial;

/**
 * Implementations must keep the element order documented above, because callers read the result by
 * index.
 */
public interface MultipleScatteringModel {
    /**
     *
     * @param p [GeV/c]
     * @param m
     * @return 0: measurement plane correlation (little bit worse plane correlation than measurement plane correlation)
     *         1: uncorrelated m-layer residual sqr, with m=different volume (each volume has diff multiple scattering)
     */
    public double[] getMultipleScatteringParameters(double p, DetectorMaterial m);
}
