package com.ibm.form.webform.translator.font;

import com.ibm.form.webform.resources.ResourceManager;

/**
 * This class represents a font family as well as stores information about the font family. A font
 * family in this sense refers to a set of fonts including faces For example, bold and plain are a
 * single font family. The font family has references to each of the faces. An alternative family
 * can supply faces the real font family doesn't have.
 * 
 */
public class FontFamily
{
  /**
   * Structure that contains the four typical faces of a font and an optional alternative family.
   */
  private class FontFamilyDetails
  {
    /**
     * Each slot holds at most one face. addFace replaces whatever a slot already holds.
     */
    private FontFace   plainFace       = null;
    private FontFace   boldFace        = null;
    private FontFace   italicFace      = null;
    private FontFace   boldItalicFace  = null;
    private FontFamily alternativeFamily = null;

    /**
     * Use this method to set the plain face for this family.
     * @param face The plain/normal font face.
     */
    public void setPlainFace(FontFace face)
    {
      plainFace = face;
    }

    /**
     * Use this method to set the bold font face.
     * @param face The desired form of the font face.
     */
    public void setBoldFace(FontFace face)
    {
      boldFace = face;
    }

    /**
     * Use this method to set the italic font face.
     * @param face The desired form of the font face.
     */
    public void setItalicFace(FontFace face)
    {
      italicFace = face;
    }

    /**
     * Use this method to set the bold-italic font face.
     * @param face The desired form of the font face.
     */
    public void setBoldItalicFace(FontFace face)
    {
      boldItalicFace = face;
    }
    
    /**
     * Use this method to give this family an alternative font. For instance, if Times New Roman Bold is referenced
     * but not present, the bold will be returned by Liberation if it's available.
     * @param altFamily - alternative font
     */
    public void setAlternativeFamily(FontFamily altFamily)
    {
      alternativeFamily = altFamily;
    }

    /**
     * Use this method to fetch the plain form of the font face. If the plain
     * font face is not stored for this font family then null is returned.
     * 
     * @return The normal/plain version of the desired font face for this font
     *         family or null.
     */
    public FontFace getPlainFace()
    {
      // The family's own face comes first, then the alternative's. The alternative may have its
      // own alternative, and the lookup follows that chain.
      FontFace face = plainFace;
      if (face == null && alternativeFamily != null)
        face = alternativeFamily.getPlainFace();
      return face;
    }

    /**
     * Use this method to fetch the bold form of the font face. If the bold font
     * face is not stored for this font family then null is returned.
     * 
     * @return The bold version of the desired font face for this font family or
     *         null.
     */
    public FontFace getBoldFace()
    {
      FontFace face = boldFace;
      if (face == null && alternativeFamily != null)
        face = alternativeFamily.getBoldFace();
      return face;
    }

    /**
     * Use this method to fetch the italic form of the font face. If the italic
     * font face is not stored for this font family then null is returned.
     * 
     * @return The italic version of the desired font face for this font family
     *         or null.
     */
    public FontFace getItalicFace()
    {
      FontFace face = italicFace;
      if (face == null && alternativeFamily != null)
        face = alternativeFamily.getItalicFace();
      return face;
    }

    /**
     * Use this method to fetch the bold italic form of the font face. If the
     * bold italic font face is not stored for this font family then null is
     * returned.
     * 
     * @return The bold italic version of the desired font face for this font
     *         family or null.
     */
    public FontFace getBoldItalicFace()
    {
      FontFace face = boldItalicFace;
      if (face == null && alternativeFamily != null)
        face = alternativeFamily.getBoldItalicFace();
      return face;
    }

  }

  private String name;
  private FontFamilyDetails details;

  /**
   * FontFamily constructor. Creates an empty FontFamily with a font family name.
   * @param name The font family name. This must be set at construction time.
   *
   */
  public FontFamily(String name)
  {
    this.name    = null;
    this.details = new FontFamilyDetails();

    // Null, empty and whitespace-only names such as "  " are rejected.
    if (name == null || "".equalsIgnoreCase(name.trim()))
    {
      throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FONT_FAMILY_NAME_CANNOT_BE_BLANK"));
    }
    this.name = name;
  }
  
  /**
   * Replaces any earlier alternative. Passing null removes the fallback.
   */
  public void addAlternative(FontFamily altFamily)
  {
    details.setAlternativeFamily(altFamily);
  }

  /**
   * Use this method to fetch the font family name.
   * 
   * @return The font family name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Use this method to fetch the plain form of the font face. If the plain font face is not stored
   * for this font family then null is returned.
   * 
   * @return The normal/plain version of the desired font face for this font family or null.
   */
  public FontFace getPlainFace()
  {
    return details.getPlainFace();
  }

  /**
   * Use this method to fetch the bold form of the font face. If the bold font face is not stored
   * for this font family or its alternative family then null is returned.
   * 
   * @return The bold version of the desired font face for this font family or null.
   */
  public FontFace getBoldFace()
  {
    return details.getBoldFace();
  }

  /**
   * Use this method to fetch the italic form of the font face. If the italic font face is not
   * stored for this font family or its alternative family then null is returned.
   * 
   * @return The italic version of the desired font face for this font family or null.
   */
  public FontFace getItalicFace()
  {
    return details.getItalicFace();
  }

  /**
   * Use this method to fetch the bold italic form of the font face. If the bold italic font face is
   * not stored for this font family or its alternative family then null is returned.
   * 
   * @return The bold italic version of the desired font face for this font family or null.
   */
  public FontFace getBoldItalicFace()
  {
    return details.getBoldItalicFace();
  }

  /**
   * This method return the best match support form for the provided bold/italic form.
   * 
   * @param bold true if bold is desired, false if not.
   * @param italic true if italic is desired, false if not.
   * @return The best font face match supported to the given bold/italic settings.
   */
  public FontFace getBestMatch(boolean bold, boolean italic)
  {
    // For bold italic, the order is bold-italic, bold, italic, then plain. Every getter includes
    // the alternative, so an alternative's bold-italic face beats this family's own bold face. The
    // result is null when no plain face exists anywhere in the chain and no better match was
    // found.
    if (bold && italic)
    {
      if (null != getBoldItalicFace())
        return getBoldItalicFace();
      else if (null != getBoldFace())
        return getBoldFace();
      else if (null != getItalicFace())
        return getItalicFace();
      else
        return getPlainFace();
    }
    else if (bold)
    {
      // Bold without italic never falls back to an italic face, only to plain.
      if (null != getBoldFace())
        return getBoldFace();
      else
        return getPlainFace();
    }
    else if (italic)
    {
      if (null != getItalicFace())
        return getItalicFace();
      else
        return getPlainFace();
    }
    else
      return getPlainFace();
  }

  /**
   * This method adds a specific face to the family that is being stored. Any existing face is
   * overwritten. An error is thrown if there is a family name mismatch.
   * 
   * @param fontFace The font face to add.
   */
  public void addFace(FontFace fontFace)
  {
    // The face's family name must match this family's name, ignoring case. Otherwise addFace
    // throws IllegalArgumentException.
    if (!name.equalsIgnoreCase(fontFace.getFamilyName()))
    {
      // there is a mismatch between the font face and the family
      String error = ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_WRONG_FONT_FAMILY");
      throw new IllegalArgumentException(ResourceManager.getFormattedMessage(error, new String[]{fontFace.getFamilyName(), getName()}));
    }

    // The four bold/italic combinations map one-to-one to the four slots. A later face with the
    // same style replaces the earlier one.
    if (fontFace.isBold() && fontFace.isItalic())
    {
      details.setBoldItalicFace(fontFace);
    }
    else if (fontFace.isBold() && !fontFace.isItalic())
    {
      details.setBoldFace(fontFace);
    }
    else if (!fontFace.isBold() && fontFace.isItalic())
    {
      details.setItalicFace(fontFace);
    }
    else
    {
      details.setPlainFace(fontFace);
    }
  }

  /**
   * This method checks to see if the specified face is present in the font family.
   * 
   * @param faceName The name of the desired face to find in this family.
   * @return True if the face name is found in this family, false if not.
   */
  public boolean hasFace(String faceName)
  {
    // Null or blank names always return false.
    if (faceName == null || "".equalsIgnoreCase(faceName.trim()))
      return false;
    // Compares face names ignoring case, and includes faces borrowed from the alternative family.
    if ((getPlainFace() != null && faceName.equalsIgnoreCase(getPlainFace().getName())) ||
        (getBoldFace() != null && faceName.equalsIgnoreCase(getBoldFace().getName())) ||
        (getItalicFace() != null && faceName.equalsIgnoreCase(getItalicFace().getName())) ||
        (getBoldItalicFace() != null && faceName.equalsIgnoreCase(getBoldItalicFace().getName())))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
