/*
 * Runs a background service that wakes itself about every two seconds and decides which single
 * task the worker service collecte_data_sensor should run next. On creation it sets the process
 * time zone, either by the automatic summer/winter rule or to a fixed offset, and writes Life.txt
 * if it is missing. Each start compares elapsed time against three delays, records the chosen kind
 * of task in _type_file and starts the worker only while all four worker services are paused.
 * State lives in static fields shared with other modules through processBA and mostCurrent, so
 * onCreate must have set mostCurrent before _service_start or the time-zone sub run.
 */
package HH.Gateway;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.Calendar;

public class agent extends Service {
	/**
	 * Receiver that turns any broadcast aimed at this module into a start of the agent service.
	 */
	public static class agent_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (agent) OnReceive **");
            Intent in = new Intent(context, agent.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver
                (context, in, false, BA.class);
        }
    }
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach other modules through it, so
     * they need a live instance.
     */
    static agent mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;
    /**
     * Minutes between sensor measurements, 10 by default; _service_start replaces it with a
     * nonzero delaystartanalyze.
     */
    public static int _mesure_delay = 0;
/**
 * Seconds between command runs, compared with _time_agent_command after multiplying by 1000.
 */
public static int _command_delay = 0;
/**
 * Seconds between account-config runs, used the same way as _command_delay.
 */
public static int _confaccountdelay = 0;
public static List _data_list = null;
/**
 * Millisecond timestamps of the last start of each task, seeded with the current time so every
 * task first waits a full delay.
 */
public static long _time_agent_command = 0L;
public static long _time_agent_account = 0L;
public static long _time_agent = 0L;
/**
 * Consumed and reset to false by the battery branch of _service_start.
 */
public static boolean _bat_force = false;
/**
 * Kind of task handed to collecte_data_sensor, one of the codes 1 to 6 assigned in
 * _process_globals.
 */
public static int _type_file = 0;
public static int _setup_file = 0;
public static int _command_file = 0;
public static int _data_sensor_file = 0;
public static int _info_battery = 0;
public static int _configaccount = 0;
public static int _jsonapkversion = 0;
public static boolean _read_info_bat = false;
/**
 * Rounded minutes left before the next measurement, recomputed on each start.
 */
public static long _delta = 0L;
public static boolean _wifilocked = false;
public dateutils _dateutils = null;
public HH.Gateway.main _main = null;
public HH.Gateway.starter _starter = null;
public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
public HH.Gateway.param _param = null;
public HH.Gateway.tpl_echange _tpl_echange = null;
public HH.Gateway.tpl_power_control _tpl_power_control = null;
public HH.Gateway.scan_power _scan_power = null;
public HH.Gateway.installation _installation = null;
public HH.Gateway.logviewer _logviewer = null;
public HH.Gateway.servermqtt _servermqtt = null;
public HH.Gateway.jsonfileaction _jsonfileaction = null;
public HH.Gateway.b4xcollections _b4xcollections = null;
public HH.Gateway.httputils2service _httputils2service = null;
public HH.Gateway.xuiviewsutils _xuiviewsutils = null;

public static Class<?> getObject() {
		return agent.class;
	}
	@Override
	public void onCreate() {
	            super.onCreate();
	    mostCurrent = this;
        if (processBA == null) {
		    // Only the first creation in the process builds the BA, runs main's
		    // initializeProcessGlobals by reflection and loads the subs; a reflection failure is
		    // rethrown unchecked and aborts creation.
		    processBA = new BA(this, null, null, "HH.Gateway", "HH.Gateway.agent");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        // Each new instance gets its own ServiceHelper and becomes processBA.service, even when
        // processBA is reused.
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "HH.Gateway.agent", processBA, _service, Common.Density);
		}
        // service_create is raised here only when the starter helper allows it; otherwise
        // onStartCommand raises it later inside the deferred runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (agent) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}
		@Override
	public void onStart(Intent intent, int startId) {
		// Legacy start callback, forwarded with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// When the helper takes the runnable, handleStart runs through it; when it returns false
    	// the start waits for layout, and that runnable raises service_create first so create
    	// still comes before start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
	        ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
			public void run() {
            processBA.setActivityPaused(false);
            BA.LogInfo("** Service (agent) Create **");
            processBA.raiseEvent(null, "service_create");
            handleStart(intent);
        ServiceHelper.StarterHelper.removeWaitForLayout();
			}
		});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY keeps Android from recreating the service on its own; restarts come
		// from the StartServiceAt schedule in _service_start.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (agent) Start **");
    	// service_start is looked up by name among the loaded subs, and the intent wrapper is
    	// built and passed only when that sub declares a parameter, as _service_start does.
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (agent) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        // With mostCurrent cleared, the static subs that read it can run only between onCreate and
        // this point.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
public static Common.ResumableSubWrapper _controltimezone() throws Exception{
// The sub never waits, so this first resume runs it to its return; the wrapper lets callers Wait
// For its complete result.
ResumableSub_ControlTimeZone rsub = new ResumableSub_ControlTimeZone(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine: each case sets the next state and breaks out of the switch, the while loop
 * re-enters, and an exception jumps to catchState 73 when set and is stored as the last exception;
 * state -1 ends the sub.
 */
public static class ResumableSub_ControlTimeZone extends BA.ResumableSub {
public ResumableSub_ControlTimeZone(HH.Gateway.agent parent) {
this.parent = parent;
}
HH.Gateway.agent parent;
int limit15;
int step15;
int limit41;
int step41;
String _datestart = "";
long _currentdate = 0L;
int _loopday = 0;
long _nextdate = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
	switch (this.state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
//C
this.state = 1;
// This format must be in place before DateParse reads the day.month.year strings built below.
DateTime.setDateFormat("dd.MM.yyyy");
if (true) break;

case 1:
//try
this.state = 74;
this.catchState = 73;
this.state = 3;
if (true) break;

case 3:
//C
this.state = 4;
this.catchState = 73;
if (true) break;

case 4:
//if
this.state = 71;
// A value of 0 selects the automatic summer/winter rule; any other value is used directly as the
// offset in hours in state 70.
if (agent.mostCurrent._collecte_data_sensor._timeautochange == 0) { 
this.state = 6;
}else {
this.state = 70;
}if (true) break;

case 6:
//C
this.state = 7;
Common.LogImpl("535520519",">>>>>>>>> Chagement d'heure auto",0);
if (true) break;

case 7:
//if
// Outside March and October: UTC+2 from April to September, UTC+1 otherwise
this.state = 68;
if (DateTime.GetMonth(DateTime.getNow())==10) { 
this.state = 9;
}else if(DateTime.GetMonth(DateTime.getNow())==3) { 
this.state = 37;
}else if(DateTime.GetMonth(DateTime.getNow())>3 && DateTime.GetMonth(DateTime.getNow())<10) { 
this.state = 67;
}else {
this.state = 65;
}if (true) break;

case 9:
//C
this.state = 10;
if (true) break;

case 10:
//if
// October: back to UTC+1 from 03:00 on the last Sunday
this.state = 35;
// A last Sunday is always on day 25 to 31, so on days 1 to 24 October is still summer time and
// state 34 sets UTC+2.
if (DateTime.GetDayOfMonth(DateTime.getNow())>24 && DateTime.GetDayOfMonth(DateTime.getNow())<=31) { 
this.state = 12;
}else {
this.state = 34;
}if (true) break;

case 12:
//C
this.state = 13;
// UTC+2 until the walk below meets the last Sunday
DateTime.SetTimeZone(2);
// The walk starts the day before the earliest possible last Sunday so its first step lands on the
// 25th.
_datestart = "24.10."+BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
_currentdate = DateTime.DateParse(_datestart);
if (true) break;

case 13:
//for
this.state = 32;
step15 = 1;
// limit15 is today's day: on the 29th the walk checks days 25 to 29, and if day 27 is a Sunday it
// stops there and, since 27 is not 29, sets UTC+1.
limit15 = DateTime.GetDayOfMonth(DateTime.getNow());
_loopday = 25;
this.state = 75;
if (true) break;

case 15:
//C
this.state = 16;
_nextdate = DateTime.Add(_currentdate,0,0,1);
if (true) break;

case 16:
//if
this.state = 31;
if (DateTime.GetDayOfWeek(_nextdate)==Calendar.SUNDAY) { 
this.state = 18;
}if (true) break;

case 18:
//C
this.state = 19;
if (true) break;

case 19:
//if
this.state = 30;
// A Sunday on today's day means the change happens at 03:00 today; a Sunday on an earlier day
// means it already happened.
if (_loopday==DateTime.GetDayOfMonth(DateTime.getNow())) { 
this.state = 21;
}else {
this.state = 29;
}if (true) break;

case 21:
//C
this.state = 22;
if (true) break;

case 22:
//if
this.state = 27;
// Compared with today at 03:00 as parsed under the offset set in state 12.
if (DateTime.getNow()>=DateTime.TimeParse("03:00:00")) { 
this.state = 24;
}else {
this.state = 26;
}if (true) break;

case 24:
//C
this.state = 27;
DateTime.SetTimeZone(1);
if (true) break;

case 26:
//C
this.state = 27;
DateTime.SetTimeZone(2);
if (true) break;

case 27:
//C
this.state = 30;
 if (true) break;

case 29:
//C
this.state = 30;
DateTime.SetTimeZone(1);
if (true) break;

case 30:
//C
this.state = 31;
// Going to 31 and then 32 leaves the loop, so the walk ends at the first Sunday found, which
// within days 25 to 31 is the month's last one.
this.state = 32;
 if (true) break;

case 31:
//C
this.state = 76;
// No Sunday on this day: advance one day and return to the loop increment in state 76.
_currentdate = _nextdate;
 if (true) break;

case 32:
//C
this.state = 35;
 if (true) break;

case 34:
//C
this.state = 35;
DateTime.SetTimeZone(2);
if (true) break;

case 35:
//C
this.state = 68;
 if (true) break;

case 37:
//C
this.state = 38;
if (true) break;

case 38:
//if
// March: UTC+2 from 02:00 on the last Sunday
this.state = 63;
if (DateTime.GetDayOfMonth(DateTime.getNow())>24 && DateTime.GetDayOfMonth(DateTime.getNow())<=31) { 
this.state = 40;
}else {
this.state = 62;
}if (true) break;

case 40:
//C
this.state = 41;
// UTC+1 until the walk below meets the last Sunday
DateTime.SetTimeZone(1);
_datestart = "24.03."+BA.NumberToString(DateTime.GetYear(DateTime.getNow()));
_currentdate = DateTime.DateParse(_datestart);
if (true) break;

case 41:
//for
this.state = 60;
step41 = 1;
limit41 = DateTime.GetDayOfMonth(DateTime.getNow());
_loopday = 25;
this.state = 77;
if (true) break;

case 43:
//C
this.state = 44;
_nextdate = DateTime.Add(_currentdate,0,0,1);
if (true) break;

case 44:
//if
this.state = 59;
if (DateTime.GetDayOfWeek(_nextdate)==Calendar.SUNDAY) { 
this.state = 46;
}if (true) break;

case 46:
//C
this.state = 47;
if (true) break;

case 47:
//if
this.state = 58;
if (_loopday==DateTime.GetDayOfMonth(DateTime.getNow())) { 
this.state = 49;
}else {
this.state = 57;
}if (true) break;

case 49:
//C
this.state = 50;
if (true) break;

case 50:
//if
this.state = 55;
// The March change is at 02:00 on the last Sunday; before that hour the day stays at UTC+1.
if (DateTime.getNow()>=DateTime.TimeParse("02:00:00")) { 
this.state = 52;
}else {
this.state = 54;
}if (true) break;

case 52:
//C
this.state = 55;
DateTime.SetTimeZone(2);
if (true) break;

case 54:
//C
this.state = 55;
DateTime.SetTimeZone(1);
if (true) break;

case 55:
//C
this.state = 58;
 if (true) break;

case 57:
//C
this.state = 58;
// The last Sunday came on an earlier day this month, so summer time already applies.
DateTime.SetTimeZone(2);
if (true) break;

case 58:
//C
this.state = 59;
this.state = 60;
 if (true) break;

case 59:
//C
this.state = 78;
_currentdate = _nextdate;
 if (true) break;

case 60:
//C
this.state = 63;
 if (true) break;

case 62:
//C
this.state = 63;
DateTime.SetTimeZone(1);
if (true) break;

case 63:
//C
this.state = 68;
 if (true) break;

case 65:
//C
this.state = 68;
DateTime.SetTimeZone(1);
if (true) break;

case 67:
//C
this.state = 68;
DateTime.SetTimeZone(2);
if (true) break;

case 68:
//C
this.state = 71;
 if (true) break;

case 70:
//C
this.state = 71;
DateTime.SetTimeZone(agent.mostCurrent._collecte_data_sensor._timeautochange);
if (true) break;

case 71:
//C
this.state = 74;
// Logs the offset in effect and returns True to the Wait For in Service_Create.
Common.LogImpl("535520577","<<<<<<<<<<<<<<<<<  Heure UTC + "+BA.NumberToString(DateTime.getTimeZoneOffset())+"H >>>>>>>>>>>>>>>>",0);
Common.ReturnFromResumableSub(this,Common.True);
return;

case 73:
//C
this.state = 74;
this.catchState = 0;
// After a failure the offset stays as last set and the sub ends through states 74 and -1.
Common.LogImpl("535520580",BA.ObjectToString(Common.LastException(processBA)),0);
if (true) break;

case 74:
//C
this.state = -1;
this.catchState = 0;
 if (true) break;

case 75:
//for
this.state = 32;
// The loop runs _loopday from 25 (the earliest last Sunday) up to today's day while _nextdate walks
// from 25.10 one day at a time, so _loopday always equals the day of _nextdate. If no Sunday comes
// up by today, the UTC+2 set before the walk stays.
if ((step15 > 0) && (_loopday <= limit15) || (step15 < 0) && (_loopday >= limit15)) this.state = 15;
 if (true) break;
case 76:
//C
this.state = 75;
// Advances _loopday in step with _currentdate, which state 31 moved forward one day.
_loopday = 0 + _loopday + step15;
if (true) break;

case 77:
//for
this.state = 60;
// Same walk for March: _loopday runs from 25 up to today while _nextdate starts at 25.03, and it
// stops at the first Sunday found (UTC+1 stays if none).
if ((step41 > 0) && (_loopday <= limit41) || (step41 < 0) && (_loopday >= limit41)) this.state = 43;
 if (true) break;
case 78:
//C
this.state = 77;
_loopday = 0 + _loopday + step41;
if (true) break;
}
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
public static String  _lifeofagent() throws Exception{
File.TextWriterWrapper _tw = null;
_tw = new File.TextWriterWrapper();
// Opens Life.txt in the default external folder without append, so each call overwrites it with a
// single timestamp line; a failure to open happens outside the try and reaches the caller.
_tw.Initialize(File.OpenOutput(File.getDirDefaultExternal(),"Life.txt",Common.False).getObject());
DateTime.setDateFormat("dd MMM yyyy HH:mm:ss");
try {
_tw.WriteLine(DateTime.Date(DateTime.getNow()));
_tw.Close();
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);  };
// DateTime formats are shared, so this reset affects later formatting anywhere in the process.
DateTime.setDateFormat("hh:mm:ss");
return "";
}
public static String  _process_globals() throws Exception{
// Measurement delay is in minutes; command and account-config delays are in seconds.
_mesure_delay = 10;
_command_delay = 30;
_confaccountdelay = 5;
_data_list = new List();
_time_agent_command = DateTime.getNow();
_time_agent_account = DateTime.getNow();
_time_agent = DateTime.getNow();
_bat_force = Common.False;
// The file-type codes are zeroed and then given their fixed values 1 to 6, while _type_file stays
// 0 and matches none of them.
_type_file = 0;
_setup_file = 0;
_command_file = 0;
_data_sensor_file = 0;
_info_battery = 0;
_configaccount = 0;
_jsonapkversion = 0;
_read_info_bat = Common.False;
_delta = 0L;
_wifilocked = false;
_setup_file = 1;
_command_file = 2;
_data_sensor_file = 3;
_info_battery = 4;
_configaccount = 5;
_jsonapkversion = 6;
return "";
}
public static void  _service_create() throws Exception{
ResumableSub_Service_Create rsub = new ResumableSub_Service_Create(null);
rsub.resume(processBA, null);
}
public static class  ResumableSub_Service_Create extends BA.ResumableSub {
public ResumableSub_Service_Create(HH.Gateway.agent parent) {
this.parent = parent;
}
HH.Gateway.agent parent;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
                return;
            case 0:
//C
this.state = 1;
Common.LogImpl("535454977","Agent actif",0);
// The shared list is initialized and emptied before any task runs.
agent._data_list.Initialize();
agent._data_list.Clear();
// Sets the time zone first, then resumes at state 11 with its Boolean in result[0]; only after
// that is Life.txt checked.
Common.WaitFor("complete", processBA, this, _controltimezone());
this.state = 11;
return;

			case 1:
//try
state = 10;
catchState = 9;
state = 3;
if (true) break;

case 3:
//C
state = 4;
catchState = 9;
if (true) break;

case 11:
//C
this.state = 1;
_result = (Boolean) result[0];
 if (true) break;

case 4:
//if
this.state = 7;
// Life.txt is written here only when missing; _service_start rewrites it on each measurement start
// or delay change.
if (File.Exists(File.getDirDefaultExternal(),"Life.txt")==Common.False) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
agent._lifeofagent();
 if (true) break;

case 7:
//C
this.state = 10;
 if (true) break;

case 9:
//C
this.state = 10;
this.catchState = 0;
Common.LogImpl("535454989",BA.ObjectToString(Common.LastException(processBA)),0);
 if (true) break;

case 10:
//C
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        } catch (Exception e) {
            if (catchState == 0)
                throw e;
            state = catchState;
            processBA.setLastException(e);
        }
        }
    }
}
public static void  _complete(boolean _result) throws Exception{
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
// A nonzero delaystartanalyze that differs from _mesure_delay replaces it; 0 keeps the current
// value.
if (_mesure_delay!=mostCurrent._collecte_data_sensor._delaystartanalyze && mostCurrent._collecte_data_sensor._delaystartanalyze!=0) { 
_mesure_delay = mostCurrent._collecte_data_sensor._delaystartanalyze;
Common.LogImpl("535651588","Délai lancement analyse "+BA.NumberToString(_mesure_delay)+"mn",0);
_lifeofagent();
 };
try {
// Minutes left: with _mesure_delay 10 and 4 minutes since _time_agent, (600000 - 240000) / 60000 =
// 6.
_delta = (long) (Common.Round2((_mesure_delay*60000-(DateTime.getNow()-_time_agent))/(double)60000,0));
Common.LogImpl("535651599",BA.NumberToString(Common.Round2((_mesure_delay*60000-(DateTime.getNow()-_time_agent))/(double)60000,0))+"mn",0);
// Only one task is started per run, and only while no worker service is running
if (DateTime.getNow()-_time_agent>_mesure_delay*60000 && Common.IsPaused(processBA,mostCurrent._collecte_data_sensor.getObject()) && Common.IsPaused(processBA,mostCurrent._tpl_echange.getObject()) && Common.IsPaused(processBA,mostCurrent._scan_power.getObject()) && Common.IsPaused(processBA,mostCurrent._installation.getObject())) { 
// The measurement branch is tried first; its timestamp resets before the worker starts, and
// Life.txt records the start.
_time_agent = DateTime.getNow();
_type_file = _data_sensor_file;
_lifeofagent();
Common.StartService(processBA,mostCurrent._collecte_data_sensor.getObject());
 }else if (_bat_force && Common.IsPaused(processBA,mostCurrent._collecte_data_sensor.getObject()) && Common.IsPaused(processBA,mostCurrent._tpl_echange.getObject()) && Common.IsPaused(processBA,mostCurrent._scan_power.getObject()) && Common.IsPaused(processBA,mostCurrent._installation.getObject())) { 
// main's button_bat asks for a battery reading
_bat_force = Common.False;
_type_file = _info_battery;
Common.StartService(processBA,mostCurrent._collecte_data_sensor.getObject());
 }else if (DateTime.getNow()-_time_agent_command>_command_delay*1000 && Common.IsPaused(processBA,mostCurrent._collecte_data_sensor.getObject()) && Common.IsPaused(processBA,mostCurrent._tpl_echange.getObject()) && Common.IsPaused(processBA,mostCurrent._scan_power.getObject()) && Common.IsPaused(processBA,mostCurrent._installation.getObject())) { 
// Runs at most every 30 s (30 * 1000 ms) and reports code 2 to main's log1 while main is active.
_time_agent_command = DateTime.getNow();
_type_file = _command_file;
Common.StartService(processBA,mostCurrent._collecte_data_sensor.getObject());
if (mostCurrent._main._main_actif) { 
Common.CallSubNew2(processBA,mostCurrent._main.getObject(),"log1",2);
 };
 }else if (DateTime.getNow()-_time_agent_account>_confaccountdelay*1000 && Common.IsPaused(processBA,mostCurrent._collecte_data_sensor.getObject()) && Common.IsPaused(processBA,mostCurrent._tpl_echange.getObject()) && Common.IsPaused(processBA,mostCurrent._scan_power.getObject()) && Common.IsPaused(processBA,mostCurrent._installation.getObject())) { 
// Runs at most every 5 s and reports code 1 to main's log1.
_time_agent_account = DateTime.getNow();
_type_file = _configaccount;
Common.StartService(processBA,mostCurrent._collecte_data_sensor.getObject());
if (mostCurrent._main._main_actif) { 
Common.CallSubNew2(processBA,mostCurrent._main.getObject(),"log1",1);
 };
 }else if (Common.Round2((_mesure_delay*60000-(DateTime.getNow()-_time_agent))/(double)60000,0)<0) {
// Reached only when the measurement is overdue but a worker is not paused, since an overdue
// measurement with all workers paused takes the first branch; 11 minutes after the last one with a
// 10-minute delay gives -1. The installation service is not stopped here.
Common.LogImpl("535651631","Arrêt forcé du service",0);
Common.StopService(processBA,mostCurrent._collecte_data_sensor.getObject());
Common.StopService(processBA,mostCurrent._tpl_echange.getObject());
Common.StopService(processBA,mostCurrent._scan_power.getObject());
 }else {
if (mostCurrent._main._main_actif) { 
// Nothing was started this run, so main's log1 gets code 0.
Common.CallSubNew2(processBA,mostCurrent._main.getObject(),"log1",0);
 };
 };
// These checks only log when the worker is still busy with an account-config or APK-version task.
if (Common.Not(Common.IsPaused(processBA,mostCurrent._collecte_data_sensor.getObject())) && _type_file==_configaccount) { 
Common.LogImpl("535651642","Busy to installation",0);
 };
if (Common.Not(Common.IsPaused(processBA,mostCurrent._collecte_data_sensor.getObject())) && _type_file==_jsonapkversion) { 
Common.LogImpl("535651646","Busy to installation New version APK",0);
 };
 } 
       catch (Exception e99) {
			processBA.setLastException(e99);
Common.LogImpl("535651666",BA.ObjectToString(Common.LastException(processBA)),0);
 };
// The log viewer follows collecte_data_sensor's _tracelog flag: started when on and paused,
// stopped when off.
if (Common.IsPaused(processBA,mostCurrent._logviewer.getObject()) && mostCurrent._collecte_data_sensor._tracelog) { 
Common.StartService(processBA,mostCurrent._logviewer.getObject());
 }else if(mostCurrent._collecte_data_sensor._tracelog==Common.False) { 
Common.StopService(processBA,mostCurrent._logviewer.getObject());
 };
// Reschedule this service in 2 seconds, then stop the current instance
Common.StartServiceAt(processBA,agent.getObject(),DateTime.getNow()+2000,Common.True);
// The True flag on the schedule above lets it fire while the device sleeps, so each instance makes
// one decision and then ends here.
mostCurrent._service.StopAutomaticForeground();
Common.StopService(processBA,agent.getObject());
return "";
}
}
