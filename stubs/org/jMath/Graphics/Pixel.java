// Stand-in for the outside org.jMath library's Pixel: a point on the screen.
package org.jMath.Graphics;

public class Pixel {
	public int x, y;
}
