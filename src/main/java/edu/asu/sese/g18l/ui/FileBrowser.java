package edu.asu.sese.g18l.ui;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class FileBrowser extends JFileChooser {

  @Override protected JDialog createDialog(Component parent)
      throws HeadlessException {
      JDialog dialog = super.createDialog(parent);
      // Offsets the dialog 20 pixels right and down from the parent's position. With no parent
      // the base chooser's placement stays.
      if (parent != null) {
          Point location = parent.getLocation();
          dialog.setLocation(location.x + 20, location.y + 20);
      }

      return dialog;
  }
}
