package com.yahoo.skaterzero807.generator;

import java.util.Random;

/**
 * Noise Class
 * The generator's source of randomness: smooth two dimensional value noise for
 * the terrain and biomes, and the random draws (chance, randBetween,
 * randGaussian) for everything placed on the map. Both follow one seed, set
 * with noiseSeed, so the same seed always gives the same map.
 * 
 * 
 */
public class Noise {
	//Seed of the noise lattice and of the random draws
	private long seed;
	private Random random;

	//Number of octaves summed by noise, and the weight of each octave relative to the one before
	private int octaves = 4;
	private float falloff = 0.5f;

	public Noise() {
		noiseSeed(0L);
	}

	//Sets the seed of both the noise and the random draws
	public void noiseSeed(long seed) {
		this.seed = seed;
		// A new Random restarts the draws from the seed, so reseeding repeats the same sequence.
		this.random = new Random(seed);
	}

	//Sets the octaves summed by noise and the falloff of each octave's weight
	public void noiseDetail(int octaves, float falloff) {
		// At least one octave is kept so that noise always samples the lattice.
		this.octaves = Math.max(1, octaves);
		this.falloff = falloff;
	}

	/*
	 * Smooth noise at (x, y), in 0..1. Octave o samples a lattice of random
	 * values at frequency 2^o and weighs it 0.5*falloff^o; neighbouring points
	 * give neighbouring values, one unit of x or y is one lattice cell of the
	 * first octave.
	 */
	public float noise(float x, float y) {
		double sum = 0;
		// The octave weights add up to 0.5 * (1 - falloff^octaves) / (1 - falloff), which is
		// 0.9375 for the defaults 4 and 0.5, so the result stays below 1. With a falloff of 1 or
		// more the sum can pass 1, and the clamp cuts it.
		double weight = 0.5;
		double freq = 1;
		for (int o = 0; o < octaves; o++) {
			sum += weight * latticeNoise(x * freq, y * freq, o);
			weight *= falloff;
			freq *= 2;
		}
		return (float) Math.max(0, Math.min(1, sum));
	}

	//True with probability p (never for p <= 0, always for p >= 1)
	public boolean chance(float p) {
		return random.nextFloat() < p;
	}

	//A whole number from a to b, both included, in either order
	public int randBetween(int a, int b) {
		long lo = Math.min(a, b);
		long span = Math.max(a, b) - lo + 1;
		// Long arithmetic keeps the span from overflowing: randBetween(Integer.MIN_VALUE,
		// Integer.MAX_VALUE) has a span of 2^32. nextDouble stays below 1, so the result never
		// passes the larger bound.
		return (int) (lo + (long) (random.nextDouble() * span));
	}

	//A gaussian draw around mean whose three-sigma width is width3, clamped to min..max
	public float randGaussian(float mean, float width3, float min, float max) {
		// width3 / 3 is the standard deviation, so about 99.7% of unclamped draws fall within mean
		// ± width3.
		float value = mean + (float) random.nextGaussian() * width3 / 3;
		return Math.max(min, Math.min(max, value));
	}

	//Value noise of one octave: lattice values blended with a smooth (quintic) fade
	private double latticeNoise(double x, double y, int octave) {
		double fx = Math.floor(x);
		double fy = Math.floor(y);
		// The floor comes before the cast so that negative coordinates round down: -0.5 gives cell
		// -1 with fraction 0.5, not cell 0.
		long ix = (long) fx;
		long iy = (long) fy;
		double tx = fade(x - fx);
		double ty = fade(y - fy);
		double v00 = latticeValue(ix, iy, octave);
		double v10 = latticeValue(ix + 1, iy, octave);
		double v01 = latticeValue(ix, iy + 1, octave);
		double v11 = latticeValue(ix + 1, iy + 1, octave);
		double top = v00 + (v10 - v00) * tx;
		double bottom = v01 + (v11 - v01) * tx;
		return top + (bottom - top) * ty;
	}

	private static double fade(double t) {
		// This is 6t^5 - 15t^4 + 10t^3. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope and
		// curvature at both ends, so neighbouring cells join without creases.
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	//Random value in 0..1 fixed by the seed, the octave and the lattice point
	private double latticeValue(long ix, long iy, int octave) {
		long h = mix(seed ^ mix(ix + mix(iy + mix(octave))));
		// The top 53 bits times 2^-53 give a double in [0, 1).
		return (h >>> 11) * 0x1.0p-53;
	}

	//64-bit finalizer (splitmix64): spreads every input bit over the output
	private static long mix(long z) {
		z += 0x9E3779B97F4A7C15L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return z ^ (z >>> 31);
	}
}
