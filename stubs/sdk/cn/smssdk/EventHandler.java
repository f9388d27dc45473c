// Stand-in for Mob's SMSSDK EventHandler (cn.smssdk.EventHandler): the app overrides afterEvent.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
