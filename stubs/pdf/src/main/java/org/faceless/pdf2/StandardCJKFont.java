// Stand-in for org.faceless.pdf2.StandardCJKFont of a commercial PDF library (not served by any
// registry): the member the translator's PDF printing calls. Written with PDFBox's COS objects and
// FontBox's predefined CMaps.
package org.faceless.pdf2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.fontbox.cmap.CMap;
import org.apache.fontbox.cmap.CMapParser;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 * One of the Chinese, Japanese and Korean fonts of the PDF readers' Asian font packs: not embedded,
 * with text written in UTF-16 through the readers' predefined Unicode CMaps.
 * <p>
 * Fonts: 0 STSong-Light (simplified Chinese), 1 MSung-Light and 2 MHei-Medium (traditional
 * Chinese), 3 HeiseiKakuGo-W5 and 4 HeiseiMin-W3 (Japanese), 5 HYGoThic-Medium (Korean). Styles:
 * 0 plain, 1 bold, 2 italic, 3 bold italic. Wide (ideographic, kana, hangul, full-width) characters
 * are one em wide, all others half an em.
 */
public class StandardCJKFont extends PDFFont {

	static final String[] BASE_FONTS = {"STSong-Light", "MSung-Light", "MHei-Medium", "HeiseiKakuGo-W5",
			"HeiseiMin-W3", "HYGoThic-Medium"};
	private static final String[] ORDERINGS = {"GB1", "CNS1", "CNS1", "Japan1", "Japan1", "Korea1"};
	private static final String[] CMAPS = {"UniGB-UTF16-H", "UniCNS-UTF16-H", "UniCNS-UTF16-H", "UniJIS-UTF16-H",
			"UniJIS-UTF16-H", "UniKS-UTF16-H"};
	private static final String[] STYLES = {"", ",Bold", ",Italic", ",BoldItalic"};

	private static final Map<String, CMap> LOADED = new HashMap<String, CMap>();

	private final int font;
	private final int style;

	public StandardCJKFont(int font, int style) {
		if (font < 0 || font >= BASE_FONTS.length) {
			throw new IllegalArgumentException("no standard CJK font " + font);
		}
		if (style < 0 || style >= STYLES.length) {
			throw new IllegalArgumentException("no font style " + style);
		}
		this.font = font;
		this.style = style;
	}

	String baseFont() {
		return BASE_FONTS[font] + STYLES[style];
	}

	String ordering() {
		return ORDERINGS[font];
	}

	String encoding() {
		return CMAPS[font];
	}

	/** The CID the reader's CMap gives the character (0: none). */
	int cid(int codePoint) {
		if (codePoint > 0xFFFF) {
			return 0;
		}
		return cmap().toCID(codePoint);
	}

	private CMap cmap() {
		synchronized (LOADED) {
			CMap cmap = LOADED.get(CMAPS[font]);
			if (cmap == null) {
				try {
					cmap = new CMapParser().parsePredefined(CMAPS[font]);
				}
				catch (IOException e) {
					throw new IllegalStateException("predefined CMap " + CMAPS[font] + " missing", e);
				}
				LOADED.put(CMAPS[font], cmap);
			}
			return cmap;
		}
	}

	boolean canDisplay(int codePoint) {
		return cid(codePoint) != 0;
	}

	float advance(int codePoint) {
		return isWide(codePoint) ? 1000 : 500;
	}

	static boolean isWide(int cp) {
		return (cp >= 0x1100 && cp <= 0x115F) || (cp >= 0x2E80 && cp <= 0xA4CF) || (cp >= 0xAC00 && cp <= 0xD7A3)
				|| (cp >= 0xF900 && cp <= 0xFAFF) || (cp >= 0xFE30 && cp <= 0xFE4F) || (cp >= 0xFF00 && cp <= 0xFF60)
				|| (cp >= 0xFFE0 && cp <= 0xFFE6);
	}

	float ascent() {
		return 880;
	}

	float descent() {
		return -120;
	}

	float lineGap() {
		return 0;
	}

	void show(RenderContext ctx, PDPageContentStream cs, String text, float size) throws IOException {
		String name = ctx.cjkFont(this);
		StringBuilder hex = new StringBuilder(text.length() * 4 + 2);
		hex.append('<');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			ctx.useCid(this, cid(c), advance(c));
			hex.append(String.format("%04X", (int) c));
		}
		hex.append('>');
		cs.appendRawCommands("/" + name + " " + size + " Tf\n");
		cs.appendRawCommands(hex + " Tj\n");
	}
}
