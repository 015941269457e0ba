// Stand-in for the outside org.jMath library's transformMatrix: maps world coordinates to pixels.
package org.jMath.Graphics;

public class transformMatrix {
	// pixel = origin + (x - xmin) * ex + (y - ymin) * ey
	private double ox, oy, exx, exy, eyx, eyy, xmin, ymin;

	/**
	 * The world corners (xmin, ymin), (xmin, ymax) and (xmax, ymax) go to the pixels (px1, py1),
	 * (px2, py2) and (px3, py3); set(0, h, 0, 0, w, 0, ...) fills a w x h area with y pointing down.
	 */
	public void set(double px1, double py1, double px2, double py2, double px3, double py3,
			double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		ox = px1;
		oy = py1;
		exx = (px3 - px2) / (xmax - xmin);
		exy = (py3 - py2) / (xmax - xmin);
		eyx = (px2 - px1) / (ymax - ymin);
		eyy = (py2 - py1) / (ymax - ymin);
	}

	public Pixel transform(double x, double y) {
		Pixel p = new Pixel();
		p.x = (int) Math.round(ox + (x - xmin) * exx + (y - ymin) * eyx);
		p.y = (int) Math.round(oy + (x - xmin) * exy + (y - ymin) * eyy);
		return p;
	}
}
