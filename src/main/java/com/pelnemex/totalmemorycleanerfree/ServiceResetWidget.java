package com.pelnemex.totalmemorycleanerfree;

/**
 * The boost widget's clean (Widget_Receiver): ServiceReset in the widget's mode 3.
 */
public class ServiceResetWidget extends ServiceReset {

	public ServiceResetWidget() {
		// 280 is ServiceNotif's notice, so the widget's result takes the next id.
		super(3, ServiceNotif.NOTIFICATION_ID_RESET + 2);
	}
}
