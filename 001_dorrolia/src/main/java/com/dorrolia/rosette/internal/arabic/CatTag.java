/*
 * Maps a numeric category to its tag string by plain array position. The static tags array is the
 * whole table, and tag(int) indexes into it directly, with no search and no validation. Because
 * the index is the only key, the position of each string is the contract for any caller holding a
 * category number. The class keeps no other state, and a category stays valid only while the
 * array's order is unchanged.
 */
package com.dorrolia.rosette.internal.arabic;

public final class CatTag {

  /**
   * Position in this array is the category number: index 0 is "CV", index 1 is "CV-a", index 2 is
   * "CV-i", and so on. Most entries run grouped by their leading letters (CV, FW, IV, N, PV), but
   * the last entries ("Pref-0", "Pref-Wa", "Suff-0", "PVPref-mA", "IV->", "IV->_Pass_yu",
   * "IV->_intr") come after the PV group, so sort order does not define the numbering. Inserting,
   * removing or reordering any string shifts the number of every string after it. Appending at the
   * end leaves existing numbers unchanged. The field has package access, so other classes in this
   * package can read the array directly as well as through tag(int).
   */
  static String[] tags = { "CV", "CV-a", "CV-i", "CV-u", "CVSuff-0", "CVSuff-0h", "CVSuff-0hi",
      "CVSuff-awA", "CVSuff-awh", "CVSuff-ay", "CVSuff-ayh", "CVSuff-o", "CVSuff-oh",
      "CVSuff-wA", "CVSuff-wh", "CVSuff-y", "CVSuff-yh", "CV_C", "CV_V", "CV_aw-ay",
      "CV_intr", "CV_uw-iy", "FW", "FW-Wa", "FW-Wa-A", "FW-Wa-a", "FW-Wa-i",
      "FW-Wa-n", "FW-Wa-n~", "FW-Wa-n~a", "FW-Wa-o", "FW-Wa-y", "FW-WaBi", "FWSuff-A",
      "FWSuff-hi", "FWSuff-hu-he", "FWSuff-hu-him", "FWSuff-iy-I", "FWSuff-iy-me", "FWSuff-k",
      "FWSuff-nA-us", "FWSuff-nA-we", "FWSuff-niy-I", "FWSuff-niy-me", "FWSuff-ya", "FWSuff-~A",
      "FWSuff-~a", "FWSuff-~iy", "IV", "IV-A", "IV-A_no-Pref-A", "IV-a", "IV-aY", "IV-aY_Pass_yu",
      "IV-aY_no-Pref-A", "IV-a_Pass_yu", "IV-a_no-Pref-A", "IV-ay", "IV-ay_Pass_yu", "IV-ay_no-Pref-A",
      "IV-i", "IV-i_no-Pref-A", "IV-i_yu", "IV-iy", "IV-iy_no-Pref-A", "IV-iy_yu",
      "IV-n", "IV-n_Pass_yu", "IV-n_intr", "IV-n_intr_yu", "IV-n_no-Pref-A", "IV-n_yu",
      "IV-u", "IV-u_no-Pref-A", "IV-uw", "IV-uw_no-Pref-A", "IV-|", "IVPref-AnA->a",
      "IVPref-AnA->u", "IVPref-AnA-li>a", "IVPref-AnA-li>u", "IVPref-AnA-li|", "IVPref-AnA-|", "IVPref-Anta-lita",
      "IVPref-Anta-lita_jus", "IVPref-Anta-litu", "IVPref-Anta-litu_jus", "IVPref-Anta-ta", "IVPref-Anta-tu",
      "IVPref-Anti-lita", "IVPref-Anti-lita_jus", "IVPref-Anti-litu", "IVPref-Anti-litu_jus", "IVPref-Anti-ta",
      "IVPref-Anti-tu", "IVPref-Antm-lita", "IVPref-Antm-lita_jus", "IVPref-Antm-litu", "IVPref-Antm-litu_jus",
      "IVPref-Antm-ta", "IVPref-Antm-tu", "IVPref-AntmA-lita", "IVPref-AntmA-lita_jus", "IVPref-AntmA-litu",
      "IVPref-AntmA-litu_jus", "IVPref-AntmA-ta", "IVPref-AntmA-tu", "IVPref-Antn-lita", "IVPref-Antn-lita_jus",
      "IVPref-Antn-litu", "IVPref-Antn-litu_jus", "IVPref-Antn-ta", "IVPref-Antn-tu", "IVPref-hm-liya",
      "IVPref-hm-liya_jus", "IVPref-hm-liyu", "IVPref-hm-liyu_jus", "IVPref-hm-ya", "IVPref-hm-yu",
      "IVPref-hmA-lita", "IVPref-hmA-lita_jus", "IVPref-hmA-litu", "IVPref-hmA-litu_jus", "IVPref-hmA-liya",
      "IVPref-hmA-liya_jus", "IVPref-hmA-liyu", "IVPref-hmA-liyu_jus", "IVPref-hmA-ta", "IVPref-hmA-tu",
      "IVPref-hmA-ya", "IVPref-hmA-yu", "IVPref-hn-liya", "IVPref-hn-liya_jus", "IVPref-hn-liyu",
      "IVPref-hn-liyu_jus", "IVPref-hn-ya", "IVPref-hn-yu", "IVPref-hw-liya", "IVPref-hw-liya_jus",
      "IVPref-hw-liyu", "IVPref-hw-liyu_jus", "IVPref-hw-ya", "IVPref-hw-yu", "IVPref-hy-lita",
      "IVPref-hy-lita_jus", "IVPref-hy-litu", "IVPref-hy-litu_jus", "IVPref-hy-ta", "IVPref-hy-tu",
      "IVPref-nHn-lina", "IVPref-nHn-lina_jus", "IVPref-nHn-linu", "IVPref-nHn-linu_jus", "IVPref-nHn-na",
      "IVPref-nHn-nu", "IVSuff-0_ind", "IVSuff-0_jus", "IVSuff-0_sub", "IVSuff-A", "IVSuff-Ah",
      "IVSuff-Ak", "IVSuff-An", "IVSuff-Anh", "IVSuff-Ank", "IVSuff-a", "IVSuff-a_jus",
      "IVSuff-ah", "IVSuff-ah_jus", "IVSuff-ak", "IVSuff-ak_jus", "IVSuff-any-nA", "IVSuff-any-nA_jus",
      "IVSuff-awA", "IVSuff-awh", "IVSuff-awk", "IVSuff-awn", "IVSuff-awnh", "IVSuff-awnk",
      "IVSuff-ay", "IVSuff-ayh", "IVSuff-ayn", "IVSuff-aynh", "IVSuff-h_ind", "IVSuff-h_jus",
      "IVSuff-h_sub", "IVSuff-hi_ind", "IVSuff-hi_jus", "IVSuff-k_ind", "IVSuff-k_jus", "IVSuff-k_sub",
      "IVSuff-n", "IVSuff-nh", "IVSuff-nk", "IVSuff-ny-nA_ind", "IVSuff-ny-nA_jus", "IVSuff-ny-nA_sub",
      "IVSuff-o", "IVSuff-oh", "IVSuff-ok", "IVSuff-ony-nA", "IVSuff-u", "IVSuff-uh",
      "IVSuff-uk", "IVSuff-uny-nA", "IVSuff-wA", "IVSuff-wh", "IVSuff-wk", "IVSuff-wn",
      "IVSuff-wnh", "IVSuff-wnk", "IVSuff-y", "IVSuff-yh", "IVSuff-yn", "IVSuff-ynh",
      "IVSuff-|", "IVSuff-|h", "IVSuff-|k", "IVSuff-|n", "IVSuff-|nh", "IVSuff-|nk",
      "IVSuff-~n", "IVSuff-~nh", "IVSuff-~nk", "IVSuff-~ny-nA", "IV_0", "IV_C",
      "IV_C_Pass_yu", "IV_C_intr", "IV_C_intr_yu", "IV_C_yu", "IV_Cn", "IV_Cn_Pass_yu",
      "IV_Cn_intr", "IV_Cn_intr_yu", "IV_Cn_yu", "IV_Pass_yu", "IV_V", "IV_V_Pass_yu",
      "IV_V_intr", "IV_V_intr_yu", "IV_V_yu", "IV_Vd", "IV_Vd_Pass_yu", "IV_Vd_intr",
      "IV_Vd_intr_yu", "IV_Vd_no-Pref-A", "IV_Vd_yu", "IV_aw-ay", "IV_aw-ay_Pass_yu",
      "IV_aw-ay_intr", "IV_intr", "IV_intr_yu", "IV_need-Pref-A_yu", "IV_need-Pref-|",
      "IV_no-Pref-A", "IV_uw-iy", "IV_uw-iy_yu", "IV_wn", "IV_wn_intr_yu", "IV_wn_yu",
      "IV_yn", "IV_yn_Pass_yu", "IV_yn_intr_yu", "IV_yn_yu", "IV_yu", "N",
      "N-ap", "N-ap_L", "N-lal", "N-|", "N-|t", "N/At", "N/At_L", "N/ap",
      "N/ap_L", "N0", "N0-lal", "N0F", "N0F_Nh", "N0_L", "N0_Nh", "N0_Nhy",
      "NAF", "NAF_Nhy", "NAn_Nayn", "NAn_Nayn_L", "NAt", "NAt_L", "NF", "NF_indec",
      "NK", "NPref-Al", "NPref-Bi", "NPref-BiAl", "NPref-La", "NPref-Lal", "NPref-Li",
      "NPref-LiAl", "NPref-Lil", "NSuff-AF", "NSuff-Ah", "NSuff-An", "NSuff-AtK_acc",
      "NSuff-AtK_gen", "NSuff-AtN", "NSuff-Ath", "NSuff-Ati_acc", "NSuff-Ati_gen", "NSuff-Atih_acc",
      "NSuff-Atih_gen", "NSuff-Atu", "NSuff-Atuh", "NSuff-F", "NSuff-F_acc", "NSuff-F_gen",
      "NSuff-F_nom", "NSuff-K", "NSuff-K_nom", "NSuff-N", "NSuff-a", "NSuff-a_indef_acc",
      "NSuff-a_indef_gen", "NSuff-ah", "NSuff-ap", "NSuff-apF", "NSuff-apK", "NSuff-apN",
      "NSuff-apa", "NSuff-apa_gen", "NSuff-api", "NSuff-apu", "NSuff-atAh", "NSuff-atAn",
      "NSuff-ath", "NSuff-atih", "NSuff-ayh_acc", "NSuff-ayh_gen", "NSuff-ayn_acc", "NSuff-ayn_gen",
      "NSuff-h", "NSuff-hi", "NSuff-i", "NSuff-ih", "NSuff-iy", "NSuff-iyh_acc",
      "NSuff-iyh_gen", "NSuff-iyna_acc", "NSuff-iyna_gen", "NSuff-tay_acc", "NSuff-tay_gen", "NSuff-tayn_acc",
      "NSuff-tayn_gen", "NSuff-u", "NSuff-u_indef_nom", "NSuff-uh", "NSuff-wh", "NSuff-wn",
      "NSuff-ya", "NSuff-|-ni", "NSuff-|h", "NSuff-|tK_acc", "NSuff-|tK_gen", "NSuff-|tN",
      "NSuff-|th", "NSuff-|ti_acc", "NSuff-|ti_gen", "NSuff-|tih_acc", "NSuff-|tih_gen",
      "NSuff-|tu", "NSuff-|tuh", "N_L", "Nah", "Nall", "Nall_L", "Nap",
      "Nap-lal", "NapAt", "NapAt_L", "NapF", "Nap_L", "Nap_dip", "Napdu",
      "Napdu_L", "Nayn", "Ndip", "Ndip_L", "Ndip_iy", "Ndip_iy_L", "Ndu",
      "NduAt", "NduAt_L", "Ndu_L", "Nel", "Nh_Niyn", "Nh_Nuwn", "Nhy",
      "Nhy_L", "Nihy", "Nihy_L", "Nprop", "Nuh", "Nuh_L", "Numb",
      "Nuwn_Niyn", "Nuwn_Niyn_L", "PV", "PV->", "PV->_intr", "PV-n", "PV-n_Pass",
      "PV-n_intr", "PV-t", "PV-t_intr", "PV-|", "PV-|_intr", "PVPref-La", "PVSuff-0a",
      "PVSuff-0ah", "PVSuff-A", "PVSuff-Ah", "PVSuff-a", "PVSuff-ah", "PVSuff-at",
      "PVSuff-ath", "PVSuff-awA", "PVSuff-awh", "PVSuff-n", "PVSuff-nh", "PVSuff-t",
      "PVSuff-th", "PVSuff-uwA", "PVSuff-uwh", "PVSuff-|", "PVSuff-|h", "PVSuff-~n",
      "PVSuff-~nh", "PVSuff-~t", "PVSuff-~th", "PV_0", "PV_0h", "PV_Atn",
      "PV_C", "PV_C_Pass", "PV_C_intr", "PV_Cn", "PV_Cn_intr", "PV_Ct",
      "PV_Ct_intr", "PV_Pass", "PV_Pass-a", "PV_Pass-aAat", "PV_V", "PV_V_Pass",
      "PV_V_Pass-a", "PV_V_intr", "PV_h", "PV_intr", "PV_no-w", "PV_no-w_Pass",
      "PV_no-w_intr", "PV_ttAw", "PV_ttAw_intr", "PV_w", "PV_w_Pass", "PV_w_intr",
      "Pref-0", "Pref-Wa", "Suff-0", "PVPref-mA", "IV->", "IV->_Pass_yu",
      "IV->_intr"
    };

  /**
   * The private constructor means no instance can be created; all use goes through the static
   * method and the static array.
   */
  private CatTag() {
  }

  /**
   * Returns the string stored at the given index, so tag(3) yields "CV-u". There is no range
   * check: a negative category, or one equal to or above the array length, makes the array access
   * throw ArrayIndexOutOfBoundsException instead of returning null or a default.
   */
  public static String tag(int category) {
    return tags[category];
  }
}
