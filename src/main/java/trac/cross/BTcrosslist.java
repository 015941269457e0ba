/*
 * Groups crosses into one sublist per region. BST regions fill indices 0 to nSVTregions−1, and BMT
 * regions follow after them. Both input lists are first sorted in place by decreasing phi, so each
 * sublist keeps that order. A null list is skipped, and crosses whose region maps outside the
 * range are dropped.
 */
package trac.cross;

import java.util.ArrayList;
import java.util.Collections;

public class BTcrosslist extends ArrayList<ArrayList<Icross>> {

  private static final long serialVersionUID = 448512733365300105L;
  
  public BTcrosslist(ArrayList<BSTcross> bstcross, ArrayList<BMTcross> bmtcross, int nSVTregions, int nMMregions) {
    if (bstcross != null) Collections.sort(bstcross);
    if (bmtcross != null) Collections.sort(bmtcross);
    for (int i = 0; i < nSVTregions+nMMregions; i++) {
      ArrayList<Icross> sublist = new ArrayList<>();
      if (bstcross != null) {
        for (BSTcross bst : bstcross) {
          if (bst.getRegion()-1 == i) {
            sublist.add(bst);
          }
        }
      }
      if (bmtcross != null) {
        for (BMTcross bmt : bmtcross) {
          // BMT region r goes to index nSVTregions + r − 1; with 4 SVT regions, BMT region 1 lands
          // at index 4.
          if (bmt.getRegion() + nSVTregions-1 == i) {
            sublist.add(bmt);
          }
        }
      }
      this.add(i, sublist);
    }
  }
}
