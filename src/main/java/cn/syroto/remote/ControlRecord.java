/*
 * Plain data record for one control entry: defineId, name, nameEn, icon and layout resources.
 */
package cn.syroto.remote;

class ControlRecord {
    String defineId;
    String name;
    String nameEn;
    int iconRes;
    final MainControl mainControl;
    int layoutRes;

    ControlRecord(MainControl control) {
        this.mainControl = control;
    }
}
