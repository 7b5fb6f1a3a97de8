package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class collecte_data_sensor extends Service{
	static collecte_data_sensor mostCurrent;public static BA processBA;
	public static boolean _scanstarded = false;
	public static boolean _scanon_command = false;
	public static String _json_file_setup = "";
	public static boolean _statusgateway = false;
	public static String _https_adress_php = "";
	public static String _json_file_data_power = "";
	public static String _json_file_data = "";
	public static String _file_data_power = "";
	public static String _file_histo = "";
	public static String _file_name = "";
	public static int _jobstatus = 0;
	public static int _status_done = 0;
	public static Serial.BluetoothAdmin _admin = null;
	public static boolean _networkok = false;
	public static int _type_power = 0;
	public static int _hs110 = 0;
	public static List _histo_sensor = null;
	public static List _list_log = null;
	public static List _list_newip_device = null;
	public static boolean _power_available = false;
	public static JSONParser.JSONGenerator _jg = null;
	public static boolean _updatetmax = false;
	public param _param = null;
	
    // Writes the collected data, uploads the data files and ends the collection job.
    public static class ResumableSub_PrepareUpdate_files extends BA.ResumableSub {
       public ResumableSub_PrepareUpdate_files(HH.Gateway.collecte_data_sensor parent) {
    		   this.parent = parent;
       }
       HH.Gateway.collecte_data_sensor parent;
       boolean _result = false;
       String _data_device = "";
       String [] _data_device1 = null;
       anywheresoftware.b4a.objects.collections.Map _mapdatasensor = null;
       anywheresoftware.b4a.objects.collections.Map _l_map = null;
       BA.IterableList group21;
       int index21;
       int groupLen21;
       BA.IterableList group25;
       int index25;
       int groupLen25;

       /**
        * Each WaitFor stores the next state and returns; when the awaited sub raises "complete",
        * resume is called again and result[0] holds its Boolean.
        */
       @Override
       public void resume(BA ba, Object[] result) throws Exception{
    
           while (true) {
              try {             
                  switch (state) {
                      case -1:
return;

case 0:
this.state = 1;
// Most awaited results are stored in _result but not checked, so a failed write or upload does not
// stop the remaining steps.
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_file_setup(processBA, _list_log, "log.txt", false));
this.state = 56;
return;
case 56:
this.state = 1;
_result = (Boolean) result[0];
Common.WaitFor("complete", processBA, this, _json_sensor(true));
this.state = 57;
return;
case 57:
this.state = 1;
_result = (Boolean) result[0];
if (true) break;

case 1:
this.state = 4;
if (_power_available) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.WaitFor("complete", processBA, this, _json_power(true));
this.state = 58;
return;
case 58:
this.state = 4;
_result = (Boolean) result[0];
if (true) break;

case 4:
this.state = 5;
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_file_setup(processBA, _histo_sensor, _file_histo, true));
this.state = 59;
return;
case 59:
this.state = 5;
_result = (Boolean) result[0];
// _networkok is read after this call to decide whether the data and history files are uploaded.
_controlreseau();
if (true) break;

case 5:
this.state = 15;
if (_networkok) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 11;
if (Common.File.Exists(Common.File.getDirDefaultExternal(),_json_file_data)) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
// _https_upload_file takes only the address, so _file_name must be set before each upload.
_file_name = _json_file_data;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 60;
return;
case 60:
this.state = 11;
_result = (Boolean) result[0];
if (true) break;

case 11:
this.state = 14;
if (Common.File.Exists(Common.File.getDirDefaultExternal(),_file_histo)) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
_file_name = _file_histo;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 61;
return;
case 61:
this.state = 14;
_result = (Boolean) result[0];
if (true) break;

case 14:
this.state = 15;
if (true) break;

case 15:
this.state = 55;
if (Common.File.Exists(Common.File.getDirDefaultExternal(),_json_file_data_power) && _power_available) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
if (true) break;

case 18:
this.state = 54;
// For the HS110 type, new device IPs take priority: the setup file is rewritten and uploaded. With
// no new IPs, the power file is uploaded if the network is up. Other types upload the power file
// only when the network is up.
if (_type_power==_hs110) { 
this.state = 20;
}else if(_networkok) { 
this.state = 53;
}if (true) break;

case 20:
this.state = 21;
if (true) break;

case 21:
this.state = 51;
if (_list_newip_device.getSize()!=0) { 
this.state = 23;
}else if(_networkok) { 
this.state = 50;
}if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
this.state = 44;
group21 = _list_newip_device;
index21 = 0;
groupLen21 = group21.getSize();
this.state = 62;
if (true) break;

case 26:
this.state = 27;
// Each entry is "mac;ip"
_data_device1 = Common.Regex.Split(";",_data_device);
_mapdatasensor = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 27:
// From here to state 43, an exception (for example an entry without ";" or an empty map at
// GetKeyAt(0)) is logged at 42, and the loop moves on to the next device.
this.state = 43;
this.catchState = 42;
this.state = 29;
if (true) break;

case 29:
this.state = 30;
this.catchState = 42;
if (true) break;

case 30:
this.state = 40;
_l_map = new anywheresoftware.b4a.objects.collections.Map();
group25 = mostCurrent._param._readjsonlist;
index25 = 0;
groupLen25 = group25.getSize();
this.state = 64;
if (true) break;

case 32:
this.state = 33;
// Each list element is a map whose first value holds the sensor's fields, so only key 0 is read.
_mapdatasensor = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) _l_map.Get(_l_map.GetKeyAt(0)));
if (true) break;

case 33:
this.state = 36;
// The MAC is matched under both "DeviceMacAddress" and "@DeviceMacAddress". On the first match the
// inner loop stops, so later entries with the same MAC keep their old IP.
if ((_data_device1[(int) (0)]).equals(BA.ObjectToString(_mapdatasensor.Get((Object)("DeviceMacAddress"))))) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
_mapdatasensor.Put((Object)("PowerIP"),(Object)(_data_device1[(int) (1)]));
this.state = 40;
if (true) break;

case 36:
this.state = 39;
if ((_data_device1[(int) (0)]).equals(BA.ObjectToString(_mapdatasensor.Get((Object)("@DeviceMacAddress"))))) { 
this.state = 38;
}if (true) break;

case 38:
this.state = 39;
_mapdatasensor.Put((Object)("@PowerIP"),(Object)(_data_device1[(int) (1)]));
this.state = 40;
if (true) break;

case 39:
this.state = 65;
if (true) break;

case 40:
this.state = 43;
if (true) break;

case 42:
this.state = 43;
this.catchState = 0;
Common.LogImpl("52490442",BA.ObjectToString(Common.LastException(processBA)),0);
if (true) break;

case 43:
this.state = 63;
this.catchState = 0;
if (true) break;

case 44:
this.state = 45;
// The setup JSON is rebuilt from _readjsonlist after the IP updates, indented by 4 spaces.
_jg.Initialize2(mostCurrent._param._readjsonlist);
Common.WaitFor("complete", processBA, this, mostCurrent._param._write_json_file(processBA,_json_file_setup,_jg.ToPrettyString((int) (4))));
this.state = 66;
return;
case 66:
this.state = 45;
_result = (Boolean) result[0];
if (true) break;

case 45:
this.state = 48;
// Here the setup upload depends only on whether the write succeeded, not on _networkok.
if (_result) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
_file_name = _json_file_setup;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 67;
return;
case 67:
this.state = 48;
_result = (Boolean) result[0];
if (true) break;

case 48:
this.state = 51;
if (true) break;

case 50:
this.state = 51;
_file_name = _file_data_power;
_file_name = _json_file_data_power;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 68;
return;
case 68:
this.state = 51;
_result = (Boolean) result[0];
if (true) break;

case 51:
this.state = 54;
if (true) break;

case 53:
this.state = 54;
_file_name = _file_data_power;
_file_name = _json_file_data_power;
Common.WaitFor("complete", processBA, this, _https_upload_file(_https_adress_php));
this.state = 69;
return;
case 69:
this.state = 54;
_result = (Boolean) result[0];
if (true) break;

case 54:
this.state = 55;
if (true) break;

// Every path ends here, whatever the uploads returned. Flags are reset, Bluetooth is disabled and
// the service ends.
case 55:
this.state = -1;
_jobstatus = _status_done;
_updatetmax = false;
_admin.Disable();
_scanstarded = false;
_scanon_command = false;
_statusgateway = true;
_end_service();
if (true) break;

case 62:
this.state = 44;
if (index21 < groupLen21) {
this.state = 26;
_data_device = BA.ObjectToString(group21.Get(index21));}
if (true) break;

case 63:
this.state = 62;
index21++;
if (true) break;

case 64:
this.state = 40;
if (index25 < groupLen25) {
this.state = 32;
_l_map = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (Map.MyMap) group25.Get(index25));}
if (true) break;

case 65:
this.state = 64;
index25++;
if (true) break;
            }
        } 
       catch (Exception e) {
            // Outside the per-device block catchState is 0, so any exception ends the sub; inside
            // it, control jumps to state 42.
            if (catchState == 0)
                throw e;
            else {
                state = catchState;
                processBA.setLastException(e);
            }
        }
    }
   }
}
}
