/*
 * Shows the given popup menu at the mouse position, on whichever press or release the platform
 * reports as the popup trigger.
 */
package edu.asu.sese.g18l.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

public class PopupClickListener extends MouseAdapter{
  private JPopupMenu popup;

  public PopupClickListener(JPopupMenu popup){
    this.popup = popup;
  }

  /**
   * Both press and release are checked because platforms differ on which one triggers popups.
   */
  public void mousePressed(MouseEvent e){
    if (e.isPopupTrigger())
      doPop(e);
  }

  public void mouseReleased(MouseEvent e){
    if (e.isPopupTrigger())
      doPop(e);
  }

  private void doPop(MouseEvent e){
    popup.show(e.getComponent(), e.getX(), e.getY());
  }
	
}
