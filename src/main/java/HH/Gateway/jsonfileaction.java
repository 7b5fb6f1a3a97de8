/*
 * Reads a named file from the app's default external folder as text and parses it as JSON, giving
 * back either a top-level array as a List or a top-level object as a Map. Each entry method builds
 * a resumable-sub object, runs its resume once on the process BA (or on the given BA when there is
 * none) and hands the caller a wrapper to wait on. Nothing in the state machine waits, so that
 * first resume call already delivers the result. Before the read, catchState is set, so any read
 * or parse exception is recorded, logged and turned into a fallback result.
 */
package HH.Gateway;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.JSONParser;

import b4a.example.dateutils;

/**
 * Code module of static helpers that read a JSON file from the default external folder; it is
 * not a service or activity, so getObject always throws.
 */
public class jsonfileaction {
private static jsonfileaction mostCurrent = new jsonfileaction();
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
 public anywheresoftware.b4a.keywords.Common __c = null;
public dateutils _dateutils = null;
public main _main = null;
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
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * The module has no process globals to set up.
 */
public static String  _process_globals() throws Exception{
		return "";
	}
/**
 * The parent is passed as null because the module is static; the resumable sub is started at once
 * and the wrapper is returned for the caller to Wait For.
 */
public static Common.ResumableSubWrapper  _read_jsonfile(BA _ba,String _file_name) throws Exception{
ResumableSub_Read_JSONfile rsub = new ResumableSub_Read_JSONfile(null,_ba,_file_name);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * States run 0, 1, 3, then return; state 5 is the handler for any exception thrown in state 3.
 */
public static class ResumableSub_Read_JSONfile extends BA.ResumableSub {
public ResumableSub_Read_JSONfile(HH.Gateway.jsonfileaction parent,BA _ba,String _file_name) {
this.parent = parent;
this._ba = _ba;
this._file_name = _file_name;
}
HH.Gateway.jsonfileaction parent;
JSONParser _json = null;
anywheresoftware.b4a.objects.collections.List _datalist = null;
BA _ba;
String _file_name;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // state machine of the resumable sub; an exception jumps to catchState when one is set
    while (true) {
        try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_json = new JSONParser();
_datalist = new anywheresoftware.b4a.objects.collections.List();
_datalist.Initialize();
_datalist.Clear();
if (true) break;

// The final state is 3, and catchState 5 makes every exception from here on go to the handler.
case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
// ReadString throws when the file is missing, which lands in state 5.
_json.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_file_name));
// NextArray requires the text to start with a JSON array; a file holding an object throws and goes
// to state 5.
_datalist = _json.NextArray();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_datalist);
return;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("539911437",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
// On failure the result is False, not a List, so a waiting caller must check the type before using
// it, e.g. a missing file gives False after one log line.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        } catch (Exception e) {
            // A catchState of 0 means no handler is active, so the exception goes up to the caller
            // of resume.
            if (catchState == 0)
                throw e;
            // The exception is stored before the handler state runs so LastException can read it
            // there.
            state = catchState;
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        }
    }
}
}
/**
 * Same flow as _read_jsonfile, but it parses a top-level JSON object.
 */
public static Common.ResumableSubWrapper  _read_jsonfilemap(BA _ba,String _file_name) throws Exception{
ResumableSub_Read_JSONfileMap rsub = new ResumableSub_Read_JSONfileMap(null,_ba,_file_name);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Read_JSONfileMap extends BA.ResumableSub {
public ResumableSub_Read_JSONfileMap(HH.Gateway.jsonfileaction parent,BA _ba,String _file_name) {
this.parent = parent;
this._ba = _ba;
this._file_name = _file_name;
}
HH.Gateway.jsonfileaction parent;
JSONParser _json = null;
anywheresoftware.b4a.objects.collections.Map _datamap = null;
BA _ba;
String _file_name;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // state machine of the resumable sub; an exception jumps to catchState when one is set
    while (true) {
        try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_json = new JSONParser();
_datamap = new anywheresoftware.b4a.objects.collections.Map();
_datamap.Initialize();
_datamap.Clear();
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_json.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_file_name));
// NextObject throws when the file holds an array instead of an object.
_datamap = _json.NextObject();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_datamap);
return;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("539845901",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
// On failure the map created in state 0 is returned, so callers get an empty Map rather than
// False.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_datamap);
return;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;

            }
        } catch (Exception e) {
            if (catchState == 0)
                throw e;
            state = catchState;
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        }
    }
}
}
}
