package cn.syroto.remote;

/**
 * Plain data holder for one control entry; its fields are filled in by callers.
 */
class ControlRecord {
    String brand;
    String code;
    String label;
    int level;
    final MainControl mainControl;
    int status;

    ControlRecord(MainControl control) {
        this.mainControl = control;
    }
}
