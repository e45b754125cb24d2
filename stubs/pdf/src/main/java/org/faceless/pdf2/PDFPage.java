// Stand-in for org.faceless.pdf2.PDFPage of a commercial PDF library (not served by any registry):
// the members the translator's PDF printing calls. What is drawn is kept and written with PDFBox
// when the document is rendered.
package org.faceless.pdf2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * A page to draw on. Coordinates are in the page's units (setUnits: the size of a unit in points,
 * and the origin: 1 the top-left corner with y growing down, 0 the bottom-left corner with y growing
 * up, as in PDF). Lines and shapes take the page's current style: shapes are filled when it has a
 * fill colour and outlined when it has a line colour.
 */
public class PDFPage {

	/** The origin values of setUnits. */
	static final int ORIGIN_BOTTOM_LEFT = 0;
	static final int ORIGIN_TOP_LEFT = 1;

	private static final float KAPPA = 0.5522848f;

	final float width;
	final float height;
	private float unit = 1;
	private int origin = ORIGIN_BOTTOM_LEFT;
	private PDFStyle style = new PDFStyle();
	private int saveDepth;
	final List<Op> ops;

	/** One drawing operation, replayed into the page's content stream when rendering. */
	interface Op {
		void play(RenderContext ctx, PDPageContentStream cs) throws IOException;
	}

	PDFPage(float width, float height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("page size must be positive: " + width + "x" + height);
		}
		this.width = width;
		this.height = height;
		ops = new ArrayList<Op>();
	}

	/** A page with the other page's size, units, style and drawing. */
	PDFPage(PDFPage other) {
		width = other.width;
		height = other.height;
		unit = other.unit;
		origin = other.origin;
		style = other.style.copy();
		ops = new ArrayList<Op>(other.ops);
		for (int i = 0; i < other.saveDepth; i++) {
			ops.add((ctx, cs) -> cs.restoreGraphicsState());
		}
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setUnits(float unitInPoints, int origin) {
		if (unitInPoints <= 0) {
			throw new IllegalArgumentException("unit must be positive: " + unitInPoints);
		}
		if (origin != ORIGIN_BOTTOM_LEFT && origin != ORIGIN_TOP_LEFT) {
			throw new IllegalArgumentException("unknown origin " + origin);
		}
		this.unit = unitInPoints;
		this.origin = origin;
	}

	/** Makes a copy of the style the page's style. */
	public void setStyle(PDFStyle style) {
		this.style = style.copy();
	}

	/** The page's style itself: changing it changes what is drawn next. */
	public PDFStyle getStyle() {
		return style;
	}

	private float x(float x) {
		return x * unit;
	}

	private float y(float y) {
		return origin == ORIGIN_TOP_LEFT ? height - y * unit : y * unit;
	}

	/** Saves the graphics state (the clip) until the matching restore. */
	public void save() {
		saveDepth++;
		ops.add((ctx, cs) -> cs.saveGraphicsState());
	}

	public void restore() {
		if (saveDepth == 0) {
			throw new IllegalStateException("restore without save");
		}
		saveDepth--;
		ops.add((ctx, cs) -> cs.restoreGraphicsState());
	}

	/** Narrows the clip to the rectangle between the corners. */
	public void clipRectangle(float x1, float y1, float x2, float y2) {
		final float left = Math.min(x(x1), x(x2));
		final float bottom = Math.min(y(y1), y(y2));
		final float w = Math.abs(x(x2) - x(x1));
		final float h = Math.abs(y(y2) - y(y1));
		ops.add((ctx, cs) -> {
			cs.addRect(left, bottom, w, h);
			cs.clip();
		});
	}

	public void drawLine(float x1, float y1, float x2, float y2) {
		final PDFStyle s = style.copy();
		final float ax = x(x1), ay = y(y1), bx = x(x2), by = y(y2);
		ops.add((ctx, cs) -> {
			if (s.lineColor == null) {
				return;
			}
			ctx.strokeColor(cs, s.lineColor);
			cs.setLineWidth(s.lineWeighting);
			cs.moveTo(ax, ay);
			cs.lineTo(bx, by);
			cs.stroke();
		});
	}

	public void drawRectangle(float x1, float y1, float x2, float y2) {
		final float left = Math.min(x(x1), x(x2));
		final float bottom = Math.min(y(y1), y(y2));
		final float w = Math.abs(x(x2) - x(x1));
		final float h = Math.abs(y(y2) - y(y1));
		paint(cs -> cs.addRect(left, bottom, w, h));
	}

	/** A closed polygon through the points. */
	public void drawPolygon(float[] xs, float[] ys) {
		int n = Math.min(xs.length, ys.length);
		if (n < 2) {
			return;
		}
		final float[] px = new float[n];
		final float[] py = new float[n];
		for (int i = 0; i < n; i++) {
			px[i] = x(xs[i]);
			py[i] = y(ys[i]);
		}
		paint(cs -> {
			cs.moveTo(px[0], py[0]);
			for (int i = 1; i < px.length; i++) {
				cs.lineTo(px[i], py[i]);
			}
			cs.closePath();
		});
	}

	/** The ellipse inside the rectangle between the corners. */
	public void drawEllipse(float x1, float y1, float x2, float y2) {
		final float cx = (x(x1) + x(x2)) / 2;
		final float cy = (y(y1) + y(y2)) / 2;
		final float rx = Math.abs(x(x2) - x(x1)) / 2;
		final float ry = Math.abs(y(y2) - y(y1)) / 2;
		final float kx = rx * KAPPA, ky = ry * KAPPA;
		paint(cs -> {
			cs.moveTo(cx + rx, cy);
			cs.curveTo(cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry);
			cs.curveTo(cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy);
			cs.curveTo(cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry);
			cs.curveTo(cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy);
			cs.closePath();
		});
	}

	private interface PathBuilder {
		void build(PDPageContentStream cs) throws IOException;
	}

	private void paint(final PathBuilder path) {
		final PDFStyle s = style.copy();
		ops.add((ctx, cs) -> {
			boolean fill = s.fillColor != null;
			boolean stroke = s.lineColor != null;
			if (!fill && !stroke) {
				return;
			}
			if (stroke) {
				ctx.strokeColor(cs, s.lineColor);
				cs.setLineWidth(s.lineWeighting);
			}
			if (fill) {
				ctx.fillColor(cs, s.fillColor);
			}
			path.build(cs);
			if (fill && stroke) {
				cs.fillAndStroke();
			}
			else if (fill) {
				cs.fill();
			}
			else {
				cs.stroke();
			}
		});
	}

	/** The image stretched over the rectangle between the corners. */
	public void drawImage(PDFImage image, float x1, float y1, float x2, float y2) {
		final PDFImage.ImageData data = image.data();
		final float left = Math.min(x(x1), x(x2));
		final float bottom = Math.min(y(y1), y(y2));
		final float w = Math.abs(x(x2) - x(x1));
		final float h = Math.abs(y(y2) - y(y1));
		ops.add((ctx, cs) -> {
			PDImageXObject xobject = ctx.image(data);
			cs.drawImage(xobject, left, bottom, w, h);
		});
	}

	/** The box's lines, the top-left corner of the box at (x, y). */
	public void drawLayoutBox(LayoutBox box, float x, float y) {
		final List<LayoutBox.Line> lines = box.lines();
		final float left = x(x);
		final float top = y(y);
		final float boxWidth = box.getWidth();
		final int align = box.getAlign();
		ops.add((ctx, cs) -> {
			float lineTop = top;
			for (LayoutBox.Line line : lines) {
				lineTop = drawLine(ctx, cs, line, left, lineTop, boxWidth, align);
			}
		});
	}

	/** Draws one line whose top is at lineTop (PDF space); returns the top of the next line. */
	private static float drawLine(RenderContext ctx, PDPageContentStream cs, LayoutBox.Line line, float left,
			float lineTop, float boxWidth, int align) throws IOException {
		List<List<PDFStyle.Segment>> pieces = new ArrayList<List<PDFStyle.Segment>>();
		float lineWidth = 0, ascent = 0, descent = 0, gap = 0;
		for (LayoutBox.Run run : line.runs) {
			List<PDFStyle.Segment> segments = run.style.segments(run.text);
			pieces.add(segments);
			for (PDFStyle.Segment s : segments) {
				lineWidth += s.width;
				float size = Math.max(0, run.style.fontSize) / 1000f;
				ascent = Math.max(ascent, s.font.ascent() * size);
				descent = Math.max(descent, -s.font.descent() * size);
				gap = Math.max(gap, s.font.lineGap() * size);
			}
		}
		if (line.runs.isEmpty()) {
			PDFStyle s = line.breakStyle;
			if (s == null || s.font == null) {
				return lineTop;
			}
			return lineTop - (s.font.ascent() - s.font.descent() + s.font.lineGap()) * Math.max(0, s.fontSize) / 1000f;
		}
		float x = left;
		if (align == PDFStyle.ALIGN_RIGHT) {
			x = left + boxWidth - lineWidth;
		}
		else if (align == PDFStyle.ALIGN_CENTER) {
			x = left + (boxWidth - lineWidth) / 2;
		}
		float baseline = lineTop - ascent;
		for (int r = 0; r < line.runs.size(); r++) {
			PDFStyle st = line.runs.get(r).style;
			for (PDFStyle.Segment s : pieces.get(r)) {
				if (st.fillColor != null && st.fontSize > 0 && st.textStretch > 0) {
					cs.beginText();
					ctx.fillColor(cs, st.fillColor);
					cs.setHorizontalScaling(st.textStretch * 100);
					// character spacing is scaled with the glyphs, kerning is not
					cs.setCharacterSpacing(st.trackKerning * st.fontSize / 1000f / st.textStretch);
					cs.setTextMatrix(new org.apache.pdfbox.util.Matrix(1, 0, 0, 1, x, baseline));
					s.font.show(ctx, cs, s.text, st.fontSize);
					cs.endText();
					if (st.underline) {
						float thickness = s.font.underlineThickness() * st.fontSize / 1000f;
						float position = baseline + s.font.underlinePosition() * st.fontSize / 1000f;
						cs.addRect(x, position - thickness / 2, s.width, thickness);
						cs.fill();
					}
				}
				x += s.width;
			}
		}
		return lineTop - (ascent + descent + gap);
	}

	/** Closes saves left open, so the page's content is balanced. */
	void play(RenderContext ctx, PDPageContentStream cs) throws IOException {
		for (Op op : ops) {
			op.play(ctx, cs);
		}
		for (int i = 0; i < saveDepth; i++) {
			cs.restoreGraphicsState();
		}
	}
}
