package HH.Gateway;

import anywheresoftware.b4a.BA;

public class collecte_data_sensor extends  android.app.Service{
	public static class collecte_data_sensor_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (collecte_data_sensor) OnReceive **");
			// The received intent is passed to the service under b4a_internal_intent, and only
			// when it is not null.
			android.content.Intent in = new android.content.Intent(context, collecte_data_sensor.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    static collecte_data_sensor mostCurrent;
	public static BA processBA;
	public static String _progsensortype = "";
public static String _location = "";
public static boolean _typesensor = false;
public static String _json_file_setup = "";
public static anywheresoftware.b4a.objects.Timer _timer1 = null;
public static String _localisation = "";
public static String _https_adress_php = "";
public static String _https_adress_delete = "";
public static String _https_loginoneuser = "";
public static String _https_pwdoneuser = "";
public static String _wifissid = "";
public static String _wifipassword = "";
public static String _file_name = "";
public static com.airlinemates.mlwifi.MLwifi _mywifi = null;
public static String _fileaccount = "";
public HH.Gateway.param _param = null;
public HH.Gateway.agent _agent = null;
public HH.Gateway.installation _installation = null;
/**
 * Account, Wi-Fi and sensor actions are driven by flags in the parameter map loaded from
 * _fileaccount. At most one of the Wi-Fi, add-sensor or account paths runs per call.
 */
public static class ResumableSub_CreateAccountHHDOne extends BA.ResumableSub {
public ResumableSub_CreateAccountHHDOne(HH.Gateway.collecte_data_sensor parent) {
this.parent = parent;
}
HH.Gateway.collecte_data_sensor parent;
int _status = 0;
anywheresoftware.b4a.objects.collections.List _list1 = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each return after WaitFor or Sleep suspends the routine, and resume re-enters here with the
    // awaited values in result. The break on a true condition leaves the switch so the loop runs
    // the newly chosen state.
    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Values returned from this routine: 2 for Wi-Fi saved, 3 for Wi-Fi not saved, 4 for a sensor
// added successfully, and 0 otherwise.
_status = (int) (0);
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
// The delete result is overwritten by the next wait, so only reading the parameter file decides
// whether any action runs.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _https_delete_file(parent._https_adress_delete));
this.state = 86;
return;
case 86:
this.state = 1;
_result = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("51310731", "ConfigAccount T\u00e9l\u00e9charg\u00e9", 0);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, HH.Gateway.param._read_jsonfileparameter(processBA,_fileaccount));
this.state = 87;
return;
case 87:
this.state = 1;
_result = (Boolean) result[0];
if (true) break;

case 1:
this.state = 85;
// If the parameter file cannot be read, the routine skips every branch and returns 0.
if (_result==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
 if (true) break;

case 4:
// account / Wi-Fi branch when either flag is set, sensor and device branch otherwise
this.state = 84;
// Both keys must be present in the map, since equals is called on what Get returns. When either
// flag is set, the sensor, device and beacon flags are never examined.
if (!(mostCurrent._param._parammap.Get((Object)("CreateWifiConnect"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True)) && !(mostCurrent._param._parammap.Get((Object)("CreateAccount"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 37;
}else {
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
 if (true) break;

case 7:
this.state = 10;
if ((mostCurrent._param._parammap.Get((Object)("CreateAccount"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_https_loginoneuser = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("AccountLogin")));
_https_pwdoneuser = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("AccountPassword")));
 if (true) break;

case 10:
this.state = 35;
if ((mostCurrent._param._parammap.Get((Object)("CreateWifiConnect"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_localisation = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("Localisation")));
_wifissid = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("WifiSSID")));
_wifipassword = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("WifiPassword")));
_status = (int) (1);
 if (true) break;

case 13:
this.state = 16;
if (anywheresoftware.b4a.keywords.Common.Not(_mywifi.isWifiEnabled())) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_mywifi.EnableWifi(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 16:
this.state = 17;
// Save the access point and pause one second before connecting, so the connect call sees the saved
// entry.
com.airlinemates.mlwifi.MLwifi.saveWifiAP(processBA,_wifissid,(int) (2),_wifipassword,anywheresoftware.b4a.keywords.Common.False,(int) (30000));
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 88;
return;
case 88:
this.state = 17;
_mywifi.connectWifiAP(processBA,_wifissid,(int) (2),_wifipassword,(int) (30000));
// The flag is raised before the timer starts so the poll below has something to wait on.
mostCurrent._agent._wifilocked /*boolean*/ = anywheresoftware.b4a.keywords.Common.True;
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 17:
// poll until the Wi-Fi lock is released
this.state = 24;
// Sleep(0) on each pass yields to the message loop so timer ticks and other events can run. The
// loop exits only when the SSID is no longer saved or the flag is cleared, here on connection.
if (com.airlinemates.mlwifi.MLwifi.isSavedWifiAP(_wifissid) && mostCurrent._agent._wifilocked /*boolean*/ ) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 89;
return;
case 89:
this.state = 20;
 if (true) break;

case 20:
this.state = 23;
if (com.airlinemates.mlwifi.MLwifi.isWifiConnected()) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 23;
mostCurrent._agent._wifilocked /*boolean*/ = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

case 23:
this.state = 17;
 if (true) break;

case 24:
this.state = 29;
// Success is judged by the SSID being saved, not by isWifiConnected, so status 2 can be returned
// without a confirmed connection.
if (com.airlinemates.mlwifi.MLwifi.isSavedWifiAP(_wifissid)) { 
this.state = 26;
}else {
this.state = 28;
}if (true) break;

case 26:
this.state = 29;
mostCurrent._agent._wifilocked /*boolean*/ = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("51310779", " Wifi connect\u00e9 \u00e0 "+_wifissid, 0);
 if (true) break;

case 28:
this.state = 29;
anywheresoftware.b4a.keywords.Common.LogImpl("51310781", "Echec Connexion Wifi", 0);
 if (true) break;

case 29:
this.state = 34;
if (com.airlinemates.mlwifi.MLwifi.isSavedWifiAP(_wifissid)) { 
this.state = 31;
}else {
this.state = 33;
}if (true) break;

case 31:
this.state = 34;
_list1.Add((Object)("ConnectedToWifi"));
_status = (int) (2);
 if (true) break;

case 33:
this.state = 34;
_list1.Add((Object)("NoConnectedToWifi"));
_status = (int) (3);
 if (true) break;

case 34:
this.state = 35;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _returnstatutaction(_list1));
this.state = 90;
return;
case 90:
this.state = 35;
_result = (Boolean) result[0];
// The Wi-Fi branch ends the whole routine here, so state 35 is reached only when CreateWifiConnect
// is not set.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, _status);
return;

case 35:
this.state = 84;
 if (true) break;

case 37:
this.state = 38;
 if (true) break;

case 38:
this.state = 50;
if ((mostCurrent._param._parammap.Get((Object)("AddSensor"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 40;
}if (true) break;

case 40:
this.state = 41;
_typesensor = anywheresoftware.b4a.keywords.Common.True;
_progsensortype = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("ProgSensorType")));
_location = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("Location")));
// The one-second pause lets the installation service start before IsPaused is polled. Without it
// the wait loop could see it as paused and finish at once.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(HH.Gateway.installation.getObject()));
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 91;
return;
case 91:
this.state = 41;
 if (true) break;

case 41:
// wait while the installation service is running
this.state = 44;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsPaused(processBA,(Object)(HH.Gateway.installation.getObject())))) {
this.state = 43;
}if (true) break;

case 43:
this.state = 41;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 92;
return;
case 92:
this.state = 41;
 if (true) break;

case 44:
this.state = 49;
// installok is read only after the installation service has paused, so it holds the result of this
// run.
if (mostCurrent._installation._installok /*boolean*/ ) { 
this.state = 46;
}else {
this.state = 48;
}if (true) break;

case 46:
this.state = 49;
// Only a successful add uploads the setup file. The modify branch reports status without
// uploading.
_file_name = _json_file_setup;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 93;
return;
case 93:
this.state = 49;
_result = (Boolean) result[0];
_list1.Add((Object)("InstallationSensorOK"));
_status = (int) (4);
 if (true) break;

case 48:
this.state = 49;
_list1.Add((Object)("InstallationSensorKO"));
_status = (int) (0);
 if (true) break;

case 49:
this.state = 50;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _returnstatutaction(_list1));
this.state = 94;
return;
case 94:
this.state = 50;
_result = (Boolean) result[0];
// AddSensor returns here, so ModifSensor and DeleteSensor are not checked in the same run.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, _status);
return;

case 50:
this.state = 62;
if ((mostCurrent._param._parammap.Get((Object)("ModifSensor"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 52;
}if (true) break;

case 52:
this.state = 53;
_typesensor = anywheresoftware.b4a.keywords.Common.True;
_progsensortype = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("ProgSensorType")));
_location = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("Location")));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(HH.Gateway.installation.getObject()));
// Modifying waits ten seconds before polling, against one second when adding.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (10000));
this.state = 95;
return;
case 95:
this.state = 53;
 if (true) break;

case 53:
// wait while the installation service is running
this.state = 56;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsPaused(processBA,(Object)(HH.Gateway.installation.getObject())))) {
this.state = 55;
}if (true) break;

case 55:
this.state = 53;
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (0));
this.state = 96;
return;
case 96:
this.state = 53;
 if (true) break;

case 56:
this.state = 61;
if (mostCurrent._installation._installok /*boolean*/ ) { 
this.state = 58;
}else {
this.state = 60;
}if (true) break;

case 58:
this.state = 61;
_list1.Add((Object)("InstallationSensorOK"));
_status = (int) (4);
 if (true) break;

case 60:
this.state = 61;
_list1.Add((Object)("InstallationSensorKO"));
_status = (int) (0);
 if (true) break;

case 61:
this.state = 62;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _returnstatutaction(_list1));
this.state = 97;
return;
case 97:
this.state = 62;
_result = (Boolean) result[0];
 if (true) break;

case 62:
this.state = 65;
if ((mostCurrent._param._parammap.Get((Object)("DeleteSensor"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 64;
}if (true) break;

case 64:
this.state = 65;
_typesensor = anywheresoftware.b4a.keywords.Common.True;
_progsensortype = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("ProgSensorType")));
_location = BA.ObjectToString(mostCurrent._param._parammap.Get((Object)("Location")));
 if (true) break;

case 65:
this.state = 68;
if ((mostCurrent._param._parammap.Get((Object)("AddDevice"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 67;
}if (true) break;

case 67:
this.state = 68;
 if (true) break;

case 68:
this.state = 71;
if ((mostCurrent._param._parammap.Get((Object)("ModifDevice"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 70;
}if (true) break;

case 70:
this.state = 71;
 if (true) break;

case 71:
this.state = 74;
if ((mostCurrent._param._parammap.Get((Object)("DeleteDevice"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 73;
}if (true) break;

case 73:
this.state = 74;
 if (true) break;

case 74:
this.state = 77;
if ((mostCurrent._param._parammap.Get((Object)("AddBeacon"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 76;
}if (true) break;

case 76:
this.state = 77;
 if (true) break;

case 77:
this.state = 80;
if ((mostCurrent._param._parammap.Get((Object)("ModifBeacon"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 79;
}if (true) break;

case 79:
this.state = 80;
 if (true) break;

case 80:
this.state = 83;
if ((mostCurrent._param._parammap.Get((Object)("DeleteBeacon"))).equals((Object)(anywheresoftware.b4a.keywords.Common.True))) { 
this.state = 82;
}if (true) break;

case 82:
this.state = 83;
 if (true) break;

case 83:
this.state = 84;
 if (true) break;

case 84:
this.state = 85;
 if (true) break;

// Every path that did not return earlier ends here and returns 0 whatever _status holds. The
// ModifSensor outcome therefore reaches the caller only through the list passed to
// _returnstatutaction.
case 85:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, 0);
return;

default:
 if (true) break;

            }
        }
    }
}
}
