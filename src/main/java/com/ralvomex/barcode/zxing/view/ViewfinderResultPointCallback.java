/*
 * Receives the possible result points ZXing reports while decoding and discards them, so nothing
 * is drawn; it only keeps the viewfinder view it was built with.
 */
package com.ralvomex.barcode.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback{

  protected final ViewfinderView viewfinderView;

  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // Possible result points are not shown in the viewfinder.
  }

}
