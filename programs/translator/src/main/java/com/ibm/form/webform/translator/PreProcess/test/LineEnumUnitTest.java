/*
 * Shows a window that wraps a fixed sample sentence inside a rectangle whose size follows mouse
 * drags, so line breaking can be checked by eye. Each drag resizes the shared rectangle and calls
 * repaint, and paint then rebuilds the font and line enumeration for the new width.
 */
package com.ibm.form.webform.translator.PreProcess.test;

import com.ibm.form.webform.translator.fom.LineEnumeration;
import com.ibm.form.webform.translator.font.FontFactory;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.font.XFDLFontProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Locale;

import javax.swing.JFrame;

public class LineEnumUnitTest extends JFrame implements MouseMotionListener{
  private static final long serialVersionUID = 5768938796509916618L;

  String text = "Test text including some whitespace.  This should make it fairly long...";
  
  LineEnumeration lineEnum;
  
  XFDLFont font;
  
  Rectangle r;
  
  
  public LineEnumUnitTest() {
    super();
    
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    // The top-left corner stays at (100,100); drags change only the size.
    r = new Rectangle(100,100,200,200);
    
    addMouseMotionListener(this);
    setSize(500,500);
    setVisible(true);
  }
  
  public void paint(Graphics g){
    Graphics2D g2d = (Graphics2D) g;
    
    XFDLFontProperties prop =new XFDLFontProperties("arial", 8, false, false, false, null, 1);
    
    font = FontFactory.getInstance().createFont(prop, 120);
    
    
    // Rebuilt on every paint so that wrapping uses the current rectangle width.
    lineEnum = new LineEnumeration(font, text, r.width, 100663296, new Locale("en", "US"));
    
    g2d.setColor(Color.WHITE);
    g2d.fillRect(0, 0, getWidth(), getHeight());
    g2d.setColor(Color.BLACK);
    g2d.setFont(font.getScreenFont());
    g2d.drawRect(r.x, r.y, r.width, r.height);
    // Clipping hides lines that run past the bottom of the rectangle.
    g2d.setClip(r.x, r.y, r.width, r.height);
    
    // The first baseline sits one ascent below the top edge, and each later line moves down by the
    // font height.
    int y = r.y+font.getAscent();
    while (lineEnum.hasMoreElements()){
      String line = (String) lineEnum.nextElement();
      g2d.drawString(line, r.x, y);
      y+=font.getHeight();
    }
  }
  
  public void mouseDragged(MouseEvent e) {
    Point p = e.getPoint();
    
    // The size is the pointer's offset from the fixed corner, clamped at zero: dragging to
    // (350,250) gives 250 by 150, and a point left of x=100 gives width 0.
    r.setSize(Math.max(0, p.x-100), Math.max(0, p.y-100));
    repaint();
  }

  public void mouseMoved(MouseEvent e) {}
  
  public static void main(String[] args){
    new LineEnumUnitTest();
  }
}
