/*
 * The main screen activity links the Android lifecycle to the B4A runtime. onCreate builds one
 * process-wide BA and a BALayout, then WaitForLayout polls until the layout has a width, and
 * afterFirstLayout creates the activity BA, runs the process and activity globals and raises
 * activity_create and activity_resume. The static mostCurrent tracks the live instance: lifecycle
 * callbacks check or set it before raising events, and onPause clears it unless dontPause is set.
 * The event subs share static flags and command strings with scan_power, tpl_echange and agent to
 * switch a power device, read its meter and show the values. Several subs are resumable state
 * machines that return at each Sleep or WaitFor and later continue from their saved state.
 */
package HH.Gateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * The instance now in front. onCreate and onResume set it, and onPause clears it unless
	 * dontPause is set. The static event subs reach every view through it, so they rely on an
	 * instance being current.
	 */
	public static main mostCurrent;
	/**
	 * Reset by each onCreate and set once WaitForLayout has seen a non-zero width. A WaitForLayout
	 * still queued after that point exits without doing anything.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised. It is passed to
	 * the script as FirstTime and then cleared.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that the process-level globals of every listed module are
     * set up once per process, even when the activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate of the process and reused by later instances. activityBA, by
	 * contrast, is rebuilt for each instance in afterFirstLayout.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to the last instance that paused without finishing. The next onCreate
     * finishes that instance, so at most one main screen stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves mostCurrent and the paused flag of
     * processBA unchanged.
     */
    public static boolean dontPause;
    public static final boolean fullScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // Only the first creation in the process builds processBA, loads the subs and records the
        // display density. Later creations reuse these and instead finish any leftover earlier
        // instance.
        if (processBA == null) {
		    processBA = new BA(this.getApplicationContext(), null, null, "HH.Gateway", "HH.Gateway.main");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // processBA stays marked paused until afterFirstLayout has raised the create and resume
        // events.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// includeTitle is a false constant, so the no-title feature is always requested.
		// requestFeature has to come before setContentView, which is two steps later.
		if (!includeTitle) {
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

		// Drops the weak reference to the previous activity BA. afterFirstLayout installs the new
		// one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the layout wait starts 5 ms from now. When it
        // returns false, this method does not post wl.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms until the root BALayout has a non-zero width. It then fixes the
	 * measured size into the layout params and calls afterFirstLayout exactly once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// A null value means the activity paused before it was laid out, so polling stops.
			if (mostCurrent == null)
				return;

			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Replaces the layout params with the measured height and width, so the root layout
			// keeps the size measured here.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while this one waited for layout. Only the
        // current instance continues.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "HH.Gateway", "HH.Gateway.main");

		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter, so ids for this instance's views start again from zero.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the runtime is told about the new activity through SHELL (first time only)
        // and CREATE events, and _activity is rewired to the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals run first and only once, then the activity globals. _globals must run
        // before activity_create, because _activity_create loads the layout into the wrappers that
        // _globals creates and uses the command strings it builds.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
		// Checked again after activity_create. If another instance has become current in the
		// meantime, this one raises no resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Calls invalidateOptionsMenu through reflection on API 11 and later, so
        // onCreateOptionsMenu runs again and picks up the menu items added during activity_create.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Items are collected here first and turned into real MenuItems only when onCreateOptionsMenu
	 * runs.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Reflection failures are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
        // A hook that returns true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false when no items were added means no options menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    // Items flagged addToBar are asked to appear in the action bar. Any reflection
                    // failure only prints a stack trace, and the item stays in the menu.
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises "<eventname>_click" with its title as sender. The name is
			// lower-cased with BA.cul to match the lower-case event names used throughout this
			// class.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}

		return true;
	}
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home button raises activity_actionbarhomeclick. Other items are handled by their own
    // click listeners, so they fall through to default handling here.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item);
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;

 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
@Override
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only if the sub exists, so no work is done for scripts that don't
       // handle it.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * These cache the result of subExists for activity_keypress and activity_keyup. They stay null
     * until the first key event of each kind.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is always consumed here and the keypress sub runs later
			// from the handler, where HandleKeyDelayed may finish the activity. Other keys run the
			// sub inline and fall back to default handling when it returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true result consumes the key. A false result for Back finishes the
			// activity, and a false result for any other key returns false. For example, if the
			// sub returns False for KEYCODE_BACK, finish() is called and true is returned.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}

	}
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as for key down: a null or true result from activity_keyup consumes the
			// key, and false lets the default handling run.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later calls to getIntent return it instead of the launch
		// intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override
	public void onPause() {
		super.onPause();
        // _activity is null when the activity pauses before afterFirstLayout has run. No pause
        // event is raised in that case.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Closes any open message box before the pause event is raised.
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only instances that are not finishing are remembered, so the next onCreate can finish
        // them.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override
	public void onResume() {
		super.onResume();
        // Set again here because onPause may have cleared it.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// activity_resume is raised from the handler after onResume returns, and only if the
        	// same instance is still current when the message runs.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Compares against the weak reference. If the instance was paused, replaced or
			// collected, the resume event is skipped.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes first to processBA, which dispatches it to any code waiting on it, and
		// only then to the hooks.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event per permission, with the arguments
        // (permission, granted). A WaitFor in a resumable sub receives these as result[0] and
        // result[1].
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }

    }

    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

public Common __c = null;
/**
 * True between activity_resume and activity_pause of the script.
 */
public static boolean _main_actif = false;
/**
 * Set to a new Object by _process_globals and reset to Null in _activity_create.
 */
public static Object _iu_setup_power_connected = null;
/**
 * Set to true by _process_globals.
 */
public static boolean _gatewayinterface = false;
/**
 * Set by the on and off buttons. _setstate_answer_data clears it when a set-relay command
 * completes and shows a failure message when it is false.
 */
public static boolean _test_onoff = false;
/**
 * Holds one of the command strings built in _globals. The buttons copy one of them into
 * scan_power._network, and _setstate_answer_data compares that value against these strings to
 * choose how to read the reply.
 */
public static String _tplink_get_conso = "";
public static String _tplink_set_poweron = "";
public static String _tplink_set_poweroff = "";
public static String _tplink_get_info = "";
/**
 * Toggled by the restart button and set to true by _globals. While true, every meter reply
 * schedules another measurement.
 */
public static boolean _test_device = false;
public Phone _phone1 = null;
public B4XViewWrapper _lbl_gateway_statut = null;
public ButtonWrapper _button_test = null;
public B4XViewWrapper _edittext_log = null;
public B4XViewWrapper _imageview1 = null;
public B4XViewWrapper _listview1 = null;
public customlistview _customlistview1 = null;
public b4xswitch _b4xswitch1 = null;
public swiftbutton _swiftbutton1 = null;
public B4XViewWrapper _lbl_timedelay = null;
public B4XViewWrapper _button_bat = null;
public B4XViewWrapper _btn_reboot = null;
public B4XViewWrapper _progressbar1 = null;
public B4XViewWrapper _btn_cons = null;
public B4XViewWrapper _btn_off = null;
public B4XViewWrapper _btn_on = null;
public B4XViewWrapper _btn_quit = null;
public B4XViewWrapper _btn_restart = null;
public B4XViewWrapper _lbl_ma = null;
public B4XViewWrapper _lbl_volt = null;
public B4XViewWrapper _lbl_watt = null;
public CSBuilder _cs = null;
public B4XViewWrapper _lbl_info = null;
public B4XViewWrapper _btn_ping = null;
public B4XViewWrapper _button_test2 = null;
public B4XViewWrapper _btnwifi = null;
public B4XViewWrapper _lblversion = null;
public B4XViewWrapper _btn_httpcommand = null;
public Phone.PhoneWakeState _pws = null;
public dateutils _dateutils = null;
public starter _starter = null;
public collecte_data_sensor _collecte_data_sensor = null;
public param _param = null;
public agent _agent = null;
public tpl_echange _tpl_echange = null;
public tpl_power_control _tpl_power_control = null;
public scan_power _scan_power = null;
public installation _installation = null;
public logviewer _logviewer = null;
public servermqtt _servermqtt = null;
public jsonfileaction _jsonfileaction = null;
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Starts the create sequence. The call returns at the first WaitFor, and the sequence continues as
 * permission results arrive.
 */
public static void _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
/**
 * resume is called first with state 0 and then again by each WaitFor with its event arguments.
 * Every wait stores the next state before returning.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
main parent;
boolean _firsttime;
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Takes a wake lock through PhoneWakeState. The false argument means the screen does not have to
// stay bright.
Phone.PhoneWakeState.KeepAlive(processBA,false);
collecte_data_sensor._rp.CheckAndRequest(processBA,"android.permission.ACCESS_COARSE_LOCATION");
// Suspends until the next activity_permissionresult. Execution resumes in state 19, where result
// is (permission, granted).
Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 19;
return;
case 19:
this.state = 1;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 1:
this.state = 6;
if (!_result) {
this.state = 3;
}
break;

case 3:
// A refused permission ends the sub here.
this.state = 6;
return;

// Fine location is requested only after coarse location was granted. A refusal ends the sub in
// state 9, in the same way as state 3.
case 6:
this.state = 7;
collecte_data_sensor._rp.CheckAndRequest(processBA,"android.permission.ACCESS_FINE_LOCATION");
Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 20;
return;
case 20:
this.state = 7;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 7:
this.state = 12;
if (!_result) {
this.state = 9;
}
break;

case 9:
this.state = 12;
return;

case 12:
this.state = 13;
_iu_setup_power_connected = Common.Null;
// LoadLayout fills the view wrappers created by _globals, so the label and button calls that
// follow need it to have run first.
mostCurrent._activity.LoadLayout("Gateway",mostCurrent.activityBA);
mostCurrent._lblversion.setText(BA.ObjectToCharSequence(B4AApplication.getVersionCode()));
mostCurrent._swiftbutton1._setcolors(-16773377,-10919185);
// Two requests are made, but there is only one WaitFor. The sub resumes on the first
// activity_permissionresult that arrives, so _result reflects that single event.
starter._rp.CheckAndRequest(processBA,"android.permission.ACCESS_COARSE_LOCATION");
starter._rp.CheckAndRequest(processBA,"android.permission.ACCESS_FINE_LOCATION");
Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 21;
return;
case 21:
this.state = 13;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 13:
this.state = 18;
if (!_result) {
this.state = 15;
}
break;

case 15:
this.state = 18;
return;

case 18:
this.state = -1;
// The agent service is started only when every permission check before it has passed.
Common.StartService(processBA,agent.getObject());
break;

default:
break;
            }
        }
    }
}
/**
 * Empty. Permission results are taken by the WaitFor calls in the resumable subs.
 */
public static void  _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
_main_actif = false;
return "";
}
public static String  _activity_resume() throws Exception{
_main_actif = true;
return "";
}
public static String  _b4xswitch1_valuechanged(boolean _value) throws Exception{
return "";
}
public static String  _btn_cons_click() throws Exception{
return "";
}
public static  void  _btn_httpcommand_click() throws Exception{
// Posts "turn=on" to the relay URL and logs the response body when the job completes.
ResumableSub_btn_httpCommand_Click rsub = new ResumableSub_btn_httpCommand_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_btn_httpCommand_Click extends BA.ResumableSub {
public ResumableSub_btn_httpCommand_Click(main parent) {
this.parent = parent;
}
main parent;
httpjob _httpcommand = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_httpcommand = new httpjob();
_httpcommand._initialize(processBA,"",main.getObject());
_httpcommand._poststring("http://relay1.example/relay/0?","turn=on");
// The sender filter means only this job's jobdone event resumes the sub.
Common.WaitFor("jobdone", processBA, this, _httpcommand);
this.state = 1;
return;
case 1:
this.state = -1;
Common.LogImpl("532833542",_httpcommand._getstring(),0);
break;

default:
break;
            }
        }
    }
}
public static void  _jobdone() throws Exception{
}
public static void  _btn_off_click() throws Exception{
// Switches the device off. It stores the power-off command in scan_power._network, marks the
// buttons, and asks scan_power to act on it, connecting first if needed.
ResumableSub_Btn_off_Click rsub = new ResumableSub_Btn_off_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Btn_off_Click extends BA.ResumableSub {
public ResumableSub_Btn_off_Click(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_test_device = true;
_test_onoff = true;
scan_power._sending_data = false;
// scan_power reads this command when state_connexion runs. _setstate_answer_data later matches it
// to handle the reply.
scan_power._network = _tplink_set_poweroff;
mostCurrent._btn_off.setTextColor(Colors.RGB(156,0,0));
mostCurrent._btn_on.setTextColor(Colors.White);
break;

case 1:
this.state = 6;
if (!tpl_echange._connected) {
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
// When there is no connection, ConnectToServer is queued with the device IP. After 1000 ms the sub
// resumes in state 7, and state_connexion is queued whether or not the connection has come up.
Common.CallSubDelayed2(processBA,tpl_echange.getObject(),"ConnectToServer",collecte_data_sensor._ip_power);
Common.Sleep(mostCurrent.activityBA,this,1000);
this.state = 7;
return;
case 7:
this.state = 6;
Common.CallSubDelayed(processBA,scan_power.getObject(),"state_connexion");
break;

case 5:
this.state = 6;
Common.CallSubDelayed(processBA,scan_power.getObject(),"state_connexion");
break;

case 6:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
public static void  _btn_on_click() throws Exception{
// Mirror of the off button: it sends the power-on command, and the button colors are swapped.
ResumableSub_Btn_on_Click rsub = new ResumableSub_Btn_on_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Btn_on_Click extends BA.ResumableSub {
public ResumableSub_Btn_on_Click(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_test_device = true;
_test_onoff = true;
scan_power._sending_data = false;
scan_power._network = _tplink_set_poweron;
mostCurrent._btn_on.setTextColor(Colors.RGB(19,156,0));
mostCurrent._btn_off.setTextColor(Colors.White);
break;

case 1:
this.state = 6;
if (!tpl_echange._connected) {
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
Common.CallSubDelayed2(processBA,tpl_echange.getObject(),"ConnectToServer",collecte_data_sensor._ip_power);
Common.Sleep(mostCurrent.activityBA,this,1000);
this.state = 7;
return;
case 7:
this.state = 6;
Common.CallSubDelayed(processBA,scan_power.getObject(),"state_connexion");
break;

case 5:
this.state = 6;
Common.CallSubDelayed(processBA,scan_power.getObject(),"state_connexion");
break;

case 6:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
public static String  _btn_ping_click() throws Exception{
return "";
}
public static String  _btn_quit_click() throws Exception{
return "";
}
public static String  _btn_reboot_click() throws Exception{
// Writes a runner script that feeds the command file into su, and a command file that reinstalls
// gateway.apk from the internal cache with pm install -r and then exits. It then runs the runner
// with sh. This needs a working su binary, and its output is collected in _s_out and _s_err.
StringBuilderWrapper _s_out = new StringBuilderWrapper();
StringBuilderWrapper _s_err = new StringBuilderWrapper();
_s_out.Initialize();
_s_err.Initialize();
String _runner = File.Combine(File.getDirInternalCache(),"runner");
String _command = File.Combine(File.getDirInternalCache(),"command");
File.WriteString(File.getDirInternalCache(),"runner","su < "+_command);
File.WriteString(File.getDirInternalCache(),"command","pm install -r "+File.Combine(File.getDirInternalCache(),"gateway.apk")+"\n"+"exit");
Phone.Shell("sh",new String[]{_runner},_s_out.getObject(),_s_err.getObject());
return "";
}
// Called by name from _btnwifi_click through JavaObject.
public void rebootRecovery() {
// PowerManager.reboot needs the REBOOT permission, which is granted only to system apps.
PowerManager	manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	manager.reboot("recovery");
 }
public static  void  _btn_restart_click() throws Exception{
// Toggles meter polling. With _test_device true, as _globals leaves it, the first press clears it
// and shows the red icon. The next press sets it, shows the green icon and starts a meter request.
ResumableSub_Btn_restart_Click rsub = new ResumableSub_Btn_restart_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Btn_restart_Click extends BA.ResumableSub {
public ResumableSub_Btn_restart_Click(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The meter request command is stored first, whichever way the toggle then goes.
scan_power._network = _tplink_get_conso;
break;

case 1:
this.state = 12;
if (!_test_device) {
this.state = 3;
}else {
this.state = 11;
}
break;

case 3:
this.state = 4;
_test_device = true;
mostCurrent._btn_restart.setText(BA.ObjectToCharSequence(mostCurrent._cs.Initialize().Typeface(TypefaceWrapper.getMATERIALICONS()).Color(Colors.RGB(19,156,0)).Size(25).Append(BA.ObjectToCharSequence(Common.Chr(0xe5d5))).PopAll().getObject()));
break;

case 4:
this.state = 9;
if (!tpl_echange._connected) {
this.state = 6;
}else {
this.state = 8;
}
break;

case 6:
this.state = 9;
// Starts the tpl_echange service and waits 2000 ms before calling ConnectToServer on it directly
// with CallSubNew2.
Common.StartService(processBA,tpl_echange.getObject());
Common.Sleep(mostCurrent.activityBA,this,2000);
this.state = 13;
return;
case 13:
this.state = 9;
Common.CallSubNew2(processBA,tpl_echange.getObject(),"ConnectToServer",collecte_data_sensor._ip_power);
break;

case 8:
this.state = 9;
// With an existing connection, the meter request is handed straight to scan_power.
scan_power._sending_data = false;
Common.CallSubDelayed(processBA,scan_power.getObject(),"state_connexion");
break;

case 9:
this.state = 12;
break;

case 11:
this.state = 12;
scan_power._sending_data = false;
_test_device = false;
mostCurrent._btn_restart.setText(BA.ObjectToCharSequence(mostCurrent._cs.Initialize().Typeface(TypefaceWrapper.getMATERIALICONS()).Color(Colors.RGB(156,0,0)).Size(25).Append(BA.ObjectToCharSequence(Common.Chr(0xe5d5))).PopAll().getObject()));
break;

case 12:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
public static String  _btnwifi_click() throws Exception{
// Calls rebootRecovery by name, through reflection, on the context JavaObject obtains.
JavaObject _context = new JavaObject();
_context.InitializeContext(processBA);
_context.RunMethod("rebootRecovery",(Object[]) Common.Null);
return "";
}
public static String  _button_bat_click() throws Exception{
// Sets a flag that the agent module reads.
agent._bat_force = true;
return "";
}
public static String  _button_test_click() throws Exception{
// Selects the sensor data file and turns the status label red. It starts collecte_data_sensor only
// if that service is paused, and otherwise logs that it is busy.
agent._type_file = agent._data_sensor_file;
_log1(2);
if (Common.IsPaused(processBA,collecte_data_sensor.getObject())) {
Common.StartService(processBA,collecte_data_sensor.getObject());
 }else {
Common.LogImpl("531784967","Désolé je suis occupé !",0);
 }
return "";
}
public static String  _button_test2_click() throws Exception{
// Uses the same runner and command files as _btn_reboot_click, overwriting them, but here the
// command is a reboot run through su.
StringBuilderWrapper _s_out = new StringBuilderWrapper();
StringBuilderWrapper _s_err = new StringBuilderWrapper();
_s_out.Initialize();
_s_err.Initialize();
String _runner = File.Combine(File.getDirInternalCache(),"runner");
String _command = File.Combine(File.getDirInternalCache(),"command");
File.WriteString(File.getDirInternalCache(),"runner","su < "+_command);
File.WriteString(File.getDirInternalCache(),"command","reboot"+"\n"+"exit");
Phone.Shell("sh",new String[]{_runner},_s_out.getObject(),_s_err.getObject());
return "";
}
public static String  _callback_progbar(int _valeur,boolean _visible) throws Exception{
// Lets other modules show or hide the progress bar and set its value. It uses mostCurrent, so it
// relies on the activity being current.
mostCurrent._progressbar1.setVisible(_visible);
mostCurrent._progressbar1.setProgress(_valeur);
return "";
}
public static boolean  _canrequestpackageinstalls() throws Exception{
// Calls PackageManager.canRequestPackageInstalls through reflection. That method exists only from
// API 26, so callers check the SDK version first.
JavaObject _context1 = new JavaObject();
_context1.InitializeContext(processBA);
JavaObject _packagemanager = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _context1.RunMethod("getPackageManager",(Object[]) Common.Null));
return BA.ObjectToBoolean(_packagemanager.RunMethod("canRequestPackageInstalls",(Object[]) Common.Null));
}
public static Common.ResumableSubWrapper  _checkinstallationrequirements() throws Exception{
// Returns a wrapper so that a caller can Wait For the boolean answer. The checks run in order:
// external storage writable, then on API 26+ the per-app install permission, then the
// unknown-sources setting. Only when all pass does it return true.
ResumableSub_CheckInstallationRequirements rsub = new ResumableSub_CheckInstallationRequirements(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_CheckInstallationRequirements extends BA.ResumableSub {
public ResumableSub_CheckInstallationRequirements(main parent) {
this.parent = parent;
}
main parent;
int _result = 0;
IntentWrapper _intent = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 10;
if (!File.getExternalWritable()) {
this.state = 3;
}else if (Phone.getSdkVersion()>=26 && !_canrequestpackageinstalls()) {
this.state = 5;
}else if (!_checknonmarketappsenabled()) {
this.state = 7;
}else {
this.state = 9;
}
break;

case 3:
this.state = 10;
// Shows a message and reports false at once. The message box is not waited for.
Common.MsgboxAsync(BA.ObjectToCharSequence("Carte de stockage non disponible. Assurez-vous que votre appareil n'est pas connecté en mode de stockage USB."),BA.ObjectToCharSequence(""),processBA);
Common.ReturnFromResumableSub(this,false);
return;

case 5:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("Autorisez l'installation des applications."),BA.ObjectToCharSequence(""),processBA);
// Waits for the message box to close, then opens the unknown-app-sources settings page for this
// package.
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 10;
_result = (Integer) result[0];
_intent = new IntentWrapper();
_intent.Initialize("android.settings.MANAGE_UNKNOWN_APP_SOURCES","package:"+B4AApplication.getPackageName());
Common.StartActivity(processBA,_intent.getObject());
// Resumes when the user comes back and activity_resume is raised. It then answers with a fresh
// canRequestPackageInstalls check.
Common.WaitFor("activity_resume", processBA, this, null);
this.state = 12;
return;
case 12:
this.state = 10;
Common.ReturnFromResumableSub(this,_canrequestpackageinstalls());
return;

case 7:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("Activez les sources inconnues."+"\n"+"Allez dans Paramètres - Sécurité - Sources inconnues"+"\n"+"ou Paramètres - Applications - Sources inconnues"),BA.ObjectToCharSequence(""),processBA);
Common.ReturnFromResumableSub(this,false);
return;

case 9:
this.state = 10;
Common.ReturnFromResumableSub(this,true);
return;

case 10:
this.state = -1;
break;

default:
break;
}
        }
    }
}
public static void  _msgbox_result(int _result) throws Exception{
}
public static boolean  _checknonmarketappsenabled() throws Exception{
// From API 26 the per-app permission is checked instead, so this returns true. Between API 17 and
// 20 the flag is read from Settings.Global through reflection. Other versions use
// Phone.GetSettings. In every case only the value "1" counts as enabled.
if (Phone.getSdkVersion()>=26) {
return true;}
if (Phone.getSdkVersion()>=17 && Phone.getSdkVersion()<21) {
JavaObject _context = new JavaObject();
_context.InitializeContext(processBA);
JavaObject _cr = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _context.RunMethod("getContentResolver",(Object[]) Common.Null));
JavaObject _settings = new JavaObject();
_settings.InitializeStatic("android.provider.Settings.Global");
return _settings.RunMethod("getString",new Object[]{_cr.getObject(),"install_non_market_apps"}).equals("1");
 }
return Phone.GetSettings("install_non_market_apps").equals("1");
}
public static Object  _createfileprovideruri(String _dir,String _filename) throws Exception{
JavaObject _fileprovider = new JavaObject();
JavaObject _context = new JavaObject();
_context.InitializeContext(processBA);
// getUriForFile resolves only if a FileProvider with the authority "<package>.provider" is
// declared, and if the file lies in a path that provider exposes.
_fileprovider.InitializeStatic("androidx.core.content.FileProvider");
JavaObject _file = new JavaObject();
_file.InitializeNewInstance("java.io.File",new Object[]{_dir,_filename});
return _fileprovider.RunMethod("getUriForFile",new Object[]{_context.getObject(),B4AApplication.getPackageName()+".provider",_file.getObject()});
}
public static String  _globals() throws Exception{
// Runs on every activity creation. It replaces the view wrappers of mostCurrent, rebuilds the
// command strings, clears _test_onoff and sets _test_device back to true.
mostCurrent._phone1 = new Phone();
mostCurrent._lbl_gateway_statut = new B4XViewWrapper();
mostCurrent._button_test = new ButtonWrapper();
mostCurrent._edittext_log = new B4XViewWrapper();
mostCurrent._imageview1 = new B4XViewWrapper();
mostCurrent._listview1 = new B4XViewWrapper();
mostCurrent._customlistview1 = new customlistview();
mostCurrent._b4xswitch1 = new b4xswitch();
mostCurrent._swiftbutton1 = new swiftbutton();
mostCurrent._lbl_timedelay = new B4XViewWrapper();
mostCurrent._button_bat = new B4XViewWrapper();
mostCurrent._btn_reboot = new B4XViewWrapper();
mostCurrent._progressbar1 = new B4XViewWrapper();
mostCurrent._btn_cons = new B4XViewWrapper();
mostCurrent._btn_off = new B4XViewWrapper();
mostCurrent._btn_on = new B4XViewWrapper();
mostCurrent._btn_quit = new B4XViewWrapper();
mostCurrent._btn_restart = new B4XViewWrapper();
mostCurrent._lbl_ma = new B4XViewWrapper();
mostCurrent._lbl_volt = new B4XViewWrapper();
mostCurrent._lbl_watt = new B4XViewWrapper();
mostCurrent._cs = new CSBuilder();
mostCurrent._lbl_info = new B4XViewWrapper();
_test_onoff = false;
// The commands are built from character codes and literal keys. _setstate_answer_data reads the
// replies by those same keys: emeter/get_realtime for the meter and system/get_sysinfo for device
// information.
_tplink_get_conso = BA.ObjectToString(Common.Chr(34))+"emeter"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"get_realtime"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
_tplink_set_poweron = BA.ObjectToString(Common.Chr(34))+"system"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"set_relay_state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+"1"+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
_tplink_set_poweroff = BA.ObjectToString(Common.Chr(34))+"system"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"set_relay_state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"state"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+"0"+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
_tplink_get_info = BA.ObjectToString(Common.Chr(34))+"system"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(34))+"get_sysinfo"+BA.ObjectToString(Common.Chr(34))+BA.ObjectToString(Common.Chr(58))+BA.ObjectToString(Common.Chr(123))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125))+BA.ObjectToString(Common.Chr(125));
_test_device = true;
mostCurrent._btn_ping = new B4XViewWrapper();
mostCurrent._button_test2 = new B4XViewWrapper();
mostCurrent._btnwifi = new B4XViewWrapper();
mostCurrent._lblversion = new B4XViewWrapper();
mostCurrent._btn_httpcommand = new B4XViewWrapper();
mostCurrent._pws = new Phone.PhoneWakeState();
return "";
}
public static String  _log1(int _mode) throws Exception{
String _line = "";
try {
// Mode 0 toggles the status label: green becomes transparent, and any other color becomes green,
// so repeated calls make it blink. Mode 1 sets yellow, mode 2 sets red, and other modes leave the
// color unchanged.
if (_mode==0) {
if (mostCurrent._lbl_gateway_statut.getColor()==Colors.RGB(0,255,0)) {
mostCurrent._lbl_gateway_statut.setColor(Colors.Transparent);
 }else {
mostCurrent._lbl_gateway_statut.setColor(Colors.RGB(0,255,0));
 }
 }else if(_mode==1) {
mostCurrent._lbl_gateway_statut.setColor(Colors.Yellow);
 }else if(_mode==2) {
mostCurrent._lbl_gateway_statut.setColor(Colors.Red);
 }
mostCurrent._lbl_timedelay.setText(BA.ObjectToCharSequence(BA.NumberToString(agent._delta)+" mn"));
// The list is rebuilt from collecte_data_sensor._list_log only while the switch is on. The trace
// is cleared only when that list is initialized and not empty.
if (mostCurrent._b4xswitch1._getvalue()) {
mostCurrent._customlistview1._clear();
if (collecte_data_sensor._list_log.IsInitialized() && collecte_data_sensor._list_log.getSize()!=0) {
final BA.IterableList group = collecte_data_sensor._list_log;
final int groupLen = group.getSize();
for (int index = 0; index < groupLen;index++){
_line = BA.ObjectToString(group.Get(index));
mostCurrent._customlistview1._addtextitem(_line,"");
 }
collecte_data_sensor._trace = "";
 }
collecte_data_sensor._niv_batterie.equals("");
 }
}
       catch (Exception e) {
			// Any failure is recorded and logged instead of being thrown to the caller.
			processBA.setLastException(e);
Common.LogImpl("531719467",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 }
return "";
}
public static void initializeProcessGlobals() {
    // The flag is set before the calls run, so a failure is not retried. Any exception is rethrown
    // unchecked. Modules run in the listed order, with dateutils first.
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        try {
            dateutils._process_globals();
            _process_globals();
            starter._process_globals();
            collecte_data_sensor._process_globals();
            param._process_globals();
            agent._process_globals();
            tpl_echange._process_globals();
            tpl_power_control._process_globals();
            scan_power._process_globals();
            installation._process_globals();
            logviewer._process_globals();
            servermqtt._process_globals();
            jsonfileaction._process_globals();
            b4xcollections._process_globals();
            httputils2service._process_globals();
            xuiviewsutils._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
public static String  _process_globals() throws Exception{
_main_actif = false;
_iu_setup_power_connected = new Object();
_gatewayinterface = true;
return "";
}
public static String  _sendinstallintent() throws Exception{
IntentWrapper _intent = new IntentWrapper();
// From API 24 the APK in starter._sharedfolder is passed as a FileProvider content URI with read
// permission granted, because file URIs shared with other apps throw on those versions. Older
// versions use VIEW with a file path and the APK MIME type.
if (Phone.getSdkVersion()>=24) {
_intent.Initialize("android.intent.action.INSTALL_PACKAGE",BA.ObjectToString(_createfileprovideruri(starter._sharedfolder,"HHDONEGateway.apk")));
_intent.setFlags(Bit.Or(_intent.getFlags(),Intent.FLAG_GRANT_READ_URI_PERMISSION));
 }else {
_intent.Initialize("android.intent.action.VIEW","file://"+File.Combine(starter._sharedfolder,"HHDONEGateway.apk"));
_intent.SetType("application/vnd.android.package-archive");
 }
Common.StartActivity(processBA,_intent.getObject());
return "";
}
public static  void  _setstate_answer_data() throws Exception{
// Handles a device reply. With polling off, it only asks scan_power to scan when a reply is
// present. With polling on, it parses meter or info replies, or checks that a relay command went
// through. Any exception shows "La commande a échoué".
ResumableSub_SetState_Answer_data rsub = new ResumableSub_SetState_Answer_data(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_SetState_Answer_data extends BA.ResumableSub {
public ResumableSub_SetState_Answer_data(main parent) {
this.parent = parent;
}
main parent;
double _voltage = 0;
double _current_ma = 0;
double _power_mw = 0;
JSONParser _trame = null;
Map _map1 = null;
Map _m = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
_voltage = 0;
_current_ma = 0;
_power_mw = 0;
_trame = new JSONParser();
_map1 = new Map();
break;

case 1:
this.state = 52;
if (!_test_device) {
this.state = 3;
}else {
this.state = 11;
}
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 9;
if (tpl_echange._answer_data) {
this.state = 6;
}else {
this.state = 8;
}
break;

case 6:
this.state = 9;
Common.CallSubDelayed(processBA,scan_power.getObject(),"scan");
break;

case 8:
this.state = 9;
break;

case 9:
this.state = 52;
break;

case 11:
this.state = 12;
break;

case 12:
this.state = 51;
// This acts as a try block: an exception in any state jumps to catchState, with the exception
// recorded. A catchState of 0 means the exception is rethrown.
this.catchState = 50;
this.state = 14;
break;

case 14:
this.state = 15;
this.catchState = 50;
break;

case 15:
this.state = 48;
if (tpl_echange._answer_data) {
this.state = 17;
}else {
this.state = 35;
}
break;

case 17:
this.state = 18;
break;

case 18:
this.state = 33;
// switchObjectToInt returns the index of the matching command string, or -1 when nothing matches,
// in which case nothing is parsed.
switch (BA.switchObjectToInt(scan_power._network,_tplink_get_conso,_tplink_get_info)) {
case 0:
	this.state = 20;
	break;
case 1:
	this.state = 32;
	break;
}
break;

case 20:
this.state = 21;
_trame.Initialize(tpl_echange._response_data_device);
_map1 = _trame.NextObject();
_m = new Map();
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _map1.Get("emeter"));
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _m.Get("get_realtime"));
break;

case 21:
this.state = 26;
// An inner try: if reading the milli-unit keys throws, state 25 reads the plain keys instead.
this.catchState = 25;
this.state = 23;
break;

case 23:
// Keys in milli units first; the catch falls back to plain unit keys.
this.state = 26;
this.catchState = 25;
_voltage = BA.ObjectToNumber(_m.Get("voltage_mv"));
_current_ma = BA.ObjectToNumber(_m.Get("current_ma"));
_power_mw = BA.ObjectToNumber(_m.Get("power_mw"));
// Example: voltage_mv 230500 and power_mw 27600 become 230.5 V and 27.6 W, while current_ma stays
// in mA. The plain-key fallback does not divide.
_voltage = _voltage/(double)1000;
_power_mw = _power_mw/(double)1000;
break;

case 25:
this.state = 26;
// The outer handler is restored, so a failure in the fallback also ends with the failure message.
this.catchState = 50;
_voltage = BA.ObjectToNumber(_m.Get("voltage"));
_current_ma = BA.ObjectToNumber(_m.Get("current"));
_power_mw = BA.ObjectToNumber(_m.Get("power"));
break;

case 26:
this.state = 27;
this.catchState = 50;
mostCurrent._lbl_volt.setText(BA.ObjectToCharSequence(Common.Round2(_voltage,2)));
mostCurrent._lbl_ma.setText(BA.ObjectToCharSequence(Common.Round2(_current_ma,1)));
mostCurrent._lbl_watt.setText(BA.ObjectToCharSequence(Common.Round2(_power_mw,1)));
break;

case 27:
this.state = 30;
// Polling repeats every 2000 ms while _test_device stays true. Clearing it with the restart button
// stops the chain after the current cycle.
if (_test_device) {
this.state = 29;
}
break;

case 29:
this.state = 30;
scan_power._sending_data = false;
Common.Sleep(mostCurrent.activityBA,this,2000);
this.state = 53;
return;
case 53:
this.state = 30;
_test_conso_device();
break;

case 30:
this.state = 33;
break;

case 32:
this.state = 33;
_trame.Initialize(tpl_echange._response_data_device);
_map1 = _trame.NextObject();
_m = new Map();
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _map1.Get("system"));
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _m.Get("get_sysinfo"));
Common.LogImpl("532178245",BA.ObjectToString(_m.Get("mac")),0);
break;

case 33:
this.state = 48;
break;

case 35:
this.state = 36;
break;

case 36:
this.state = 47;
// Both set-relay commands are handled the same way. Any other stored command leaves nothing to do.
switch (BA.switchObjectToInt(scan_power._network,_tplink_set_poweroff,_tplink_set_poweron)) {
case 0:
case 1:
	this.state = 38;
	break;
default:
	this.state = 46;
	break;
}
break;

case 38:
this.state = 39;
break;

case 39:
this.state = 44;
// A successful relay reply clears both flags and shows the red restart icon, which stops polling.
if (_test_onoff) {
this.state = 41;
}else {
this.state = 43;
}
break;

case 41:
this.state = 44;
_test_device = false;
_test_onoff = false;
mostCurrent._btn_restart.setText(BA.ObjectToCharSequence(mostCurrent._cs.Initialize().Typeface(TypefaceWrapper.getMATERIALICONS()).Color(Colors.RGB(156,0,0)).Size(25).Append(BA.ObjectToCharSequence(Common.Chr(0xe5d5))).PopAll().getObject()));
break;

case 43:
this.state = 44;
mostCurrent._lbl_info.setText(BA.ObjectToCharSequence("La commande a échoué"));
break;

case 44:
this.state = 47;
break;

case 46:
this.state = 47;
break;

case 47:
this.state = 48;
break;

case 48:
this.state = 51;
break;

case 50:
this.state = 51;
this.catchState = 0;
mostCurrent._lbl_info.setText(BA.ObjectToCharSequence("La commande a échoué"));
break;

case 51:
this.state = 52;
this.catchState = 0;
break;

case 52:
this.state = -1;
break;

default:
break;
            }
        }
        catch (Exception e) {
			// No try is active, so the exception leaves the sub.
			if (catchState == 0)
				throw e;
			else {
				state = catchState;
				processBA.setLastException(e);}
		}
    }
}
}
public static String  _swiftbutton1_click() throws Exception{
// Clears both the visible list and the backing log list, so _log1 does not refill it.
mostCurrent._customlistview1._clear();
collecte_data_sensor._list_log.Clear();
return "";
}
public static  void  _test_conso_device() throws Exception{
// Reconnects if needed and waits 2000 ms, then always queues scan_power.state_connexion. Together
// with _setstate_answer_data, this forms the repeating meter poll.
ResumableSub_test_conso_device rsub = new ResumableSub_test_conso_device(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_test_conso_device extends BA.ResumableSub {
public ResumableSub_test_conso_device(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (!tpl_echange._connected) {
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.CallSubDelayed2(processBA,tpl_echange.getObject(),"ConnectToServer",collecte_data_sensor._ip_power);
Common.Sleep(mostCurrent.activityBA,this,2000);
this.state = 5;
return;
case 5:
this.state = 4;
break;

case 4:
this.state = -1;
Common.CallSubDelayed(processBA,scan_power.getObject(),"state_connexion");
break;

default:
break;
            }
        }
    }
}
}
