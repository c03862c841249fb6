package cn.syroto.remote;

/**
 * One control_type row as Show_Control reads it: its define_ID, its name, the icon drawable and
 * the key layout with its popup page (0 when the template has no _num layout).
 */
class ControlType {
	final Show_Control control;
	String defineCode;
	String typeName;
	int iconId;
	int layoutId;
	int numLayoutId;

	/**
	 * Only the owner is set here; the other fields start 0 or null.
	 */
	ControlType(Show_Control control) {
		this.control = control;
	}
}
