package HH.Gateway;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import com.airlinemates.mlwifi.MLwifi;

/**
 * Code module: static subs only, with no instance behind getObject.
 */
public class tpl_power_control {

	/**
	 * parent is passed as null to the resumable sub. parent.mostCurrent still works because Java
	 * resolves static field access through a null reference without dereferencing it.
	 */
	private static tpl_power_control mostCurrent = new tpl_power_control();
public static MLwifi _mywifi = null;
public Common __c = null;
public dateutils _dateutils = null;
public HH.Gateway.main _main = null;
public HH.Gateway.starter _starter = null;
public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
public HH.Gateway.param _param = null;
public HH.Gateway.agent _agent = null;
public HH.Gateway.tpl_echange _tpl_echange = null;
public HH.Gateway.scan_power _scan_power = null;
public HH.Gateway.installation _installation = null;
public HH.Gateway.logviewer _logviewer = null;
public HH.Gateway.servermqtt _servermqtt = null;
public HH.Gateway.jsonfileaction _jsonfileaction = null;
public HH.Gateway.b4xcollections _b4xcollections = null;
public HH.Gateway.httputils2service _httputils2service = null;
public HH.Gateway.xuiviewsutils _xuiviewsutils = null;

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}


public static Common.ResumableSubWrapper  _ping_device(final anywheresoftware.b4a.BA _ba,String _ip_tplink) throws Exception{
ResumableSub_ping_device rsub = new ResumableSub_ping_device(null,_ba,_ip_tplink);
// Resumes on the process BA when the given BA has one.
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ping_device extends BA.ResumableSub {
public ResumableSub_ping_device(HH.Gateway.tpl_power_control parent,final anywheresoftware.b4a.BA _ba,String _ip_tplink) {
this.parent = parent;
this._ba = _ba;
this._ip_tplink = _ip_tplink;
}
HH.Gateway.tpl_power_control parent;
final anywheresoftware.b4a.BA _ba;
String _ip_tplink;
boolean _stop_ping = false;
anywheresoftware.b4a.phone.Phone _p = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _offset_scan = 0;
boolean _find_ip_device = false;
anywheresoftware.b4a.keywords.StringBuilderWrapper _stdout = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _stderr = null;
int _offset = 0;
int _offset2 = 0;
String[] _list1 = null;
String _data = "";
String[] _list2 = null;
int step24;
int limit24;
String[] group44;
int index44;
int groupLen44;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
    try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
// The ip_tplink argument is overwritten with "" below, so the caller's value never seeds the
// search.
this.state = 1;
 //BA.debugLine="Private stop_ping As Boolean=False";
_stop_ping = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="Private p As Phone";
_p = new anywheresoftware.b4a.phone.Phone();
 //BA.debugLine="Private sb As StringBuilder";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
 //BA.debugLine="Private offset_scan As Int=0";
_offset_scan = 0;
 //BA.debugLine="Private find_ip_device As Boolean=False";
_find_ip_device = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLine="sb.Initialize";
_sb.Initialize();
 //BA.debugLine="ip_tplink=\"\" 'OK";
_ip_tplink = "";
 //BA.debugLine="Private stdout, stderr As StringBuilder";
_stdout = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
 //BA.debugLine="stdout.Initialize";
_stdout.Initialize();
_stderr = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
 //BA.debugLine="stderr.Initialize";
_stderr.Initialize();
 //BA.debugLine="Dim offset As Int=1";
_offset = 1;
 //BA.debugLine="Dim offset2 As Int=25";
_offset2 = 25;
 //BA.debugLine="Try";
if (true) break;

case 1:
this.state = 37;
this.catchState = 36;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 36;
if (true) break;

case 4:
this.state = 34;
 // scan the next block while no address is known and the range is not exhausted
if (_ip_tplink.equals("") && _offset < 254) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
 //BA.debugLine="sb.Initialize";
_sb.Initialize();
 //BA.debugLine="For offset_scan=offset To offset2";
if (true) break;

case 7:
this.state = 14;
step24 = 1;
limit24 = _offset2;
_offset_scan = _offset ;
this.state = 38;
if (true) break;

case 9:
// Each address gets one ping with a 1 s deadline. Sleep(0) yields to the message queue between
// pings.
this.state = 10;
 //BA.debugLine="p.Shell(\"ping -c1 -w1 192.168.1.\" & offset_scan,";
_p.Shell("ping -c1 -w1 192.168.1."+BA.NumberToString(_offset_scan),(String[])(anywheresoftware.b4a.keywords.Common.Null),_sb.getObject(),(StringBuilder)(anywheresoftware.b4a.keywords.Common.Null));
 //BA.debugLine="Sleep(ba,Me,0)";
anywheresoftware.b4a.keywords.Common.Sleep(_ba,this,0);
this.state = 40;
return;
case 40:
this.state = 10;
 //BA.debugLine="If stop_ping Then";
if (true) break;

case 10:
this.state = 13;
if (_stop_ping) { 
this.state = 12;
}if (true) break;

case 12:
// stop_ping leaves the ping loop at once and sets offset2 to 254.
this.state = 13;
 //BA.debugLine="offset2=254";
_offset2 = 254;
 //BA.debugLine="stop_ping=False";
_stop_ping = anywheresoftware.b4a.keywords.Common.False;
this.state = 14;
 if (true) break;

case 13:
this.state = 39;
 if (true) break;

case 14:
 //BA.debugLine="If sb.Length <> 0 Then";
this.state = 21;
// The block advances only if some ping produced output. If none did, pinging does not work here:
// the ARP table is read once more and the search ends.
if (_sb.getLength()!=0) { 
this.state = 16;
}else {
_offset = 254;
}if (true) break;

// Worked blocks: 1-25, 25-50, and so on up to 225-250, so every boundary address is pinged twice.
// After 225-250, offset2 becomes 275 and is clamped to 254: the ARP table is read for that block,
// then the last block, 250-254, is pinged and read.
case 16:
this.state = 17;
 //BA.debugLine="offset=offset2";
_offset = _offset2;
 //BA.debugLine="offset2=offset2+25";
_offset2 = _offset2+25;
 //BA.debugLine="If offset2>254 Then";
if (true) break;

case 17:
this.state = 20;
if (_offset2>254) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
 //BA.debugLine="offset2=254";
_offset2 = 254;
 if (true) break;

case 20:
this.state = 21;
 //BA.debugLine="p.Shell(\"cat\", Array(\"/proc/net/arp\"), stdout, st";
if (true) break;

case 21:
this.state = 22;
// Reads the kernel ARP table that the pings filled. stdout is created once and reused for every
// block.
_p.Shell("cat",new String[]{"/proc/net/arp"},_stdout.getObject(),_stderr.getObject());
 //BA.debugLine="Dim list1() As String=Regex.Split(Chr(10),stdout";
_list1 = anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(10)),BA.ObjectToString(_stdout));
if (true) break;

case 22:
this.state = 33;
group44 = _list1;
index44 = 0;
groupLen44 = group44.length;
this.state = 41;
if (true) break;

case 24:
this.state = 25;
 //BA.debugLine="Dim list2() As String=Regex.Split(\"    \",d";
_list2 = anywheresoftware.b4a.keywords.Common.Regex.Split("    ",_data);
 //BA.debugLine="If list2(5).ToUpperCase.Trim=MAC_Address_Pow";
if (true) break;

case 25:
this.state = 32;
// Fields are split on exactly four spaces. Field 5, uppercased and trimmed, must equal the stored
// MAC, so that value must be uppercase to match. A line with fewer than six fields throws, jumps
// to case 36 and ends the scan with the current ip_tplink.
if ((_list2[5]).toUpperCase().trim().equals(parent.mostCurrent._collecte_data_sensor._mac_address_power)) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
 //BA.debugLine="ip_tplink=list2(0).Trim";
_ip_tplink = (_list2[0]).trim();
 if (true) break;

case 28:
this.state = 31;
 //BA.debugLine="If ip_tplink<>\"192.168.1.1\" Then";
if ((_ip_tplink.equals("192.168.1.1")==anywheresoftware.b4a.keywords.Common.False)) { 
this.state = 30;
}if (true) break;

case 31:
this.state = 32;
if (true) break;

case 30:
this.state = 31;
 //BA.debugLine="Log(\"Ip Device= \"&ip_tplink)";
anywheresoftware.b4a.keywords.Common.LogImpl("536831300","Ip Device= "+_ip_tplink,0);
 //BA.debugLine="find_ip_device=True";
_find_ip_device = anywheresoftware.b4a.keywords.Common.True;
 //BA.debugLine="Return ip_tplink";
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_ip_tplink);
return;

case 32:
this.state = 42;
if (true) break;

case 33:
this.state = 4;
if (true) break;

case 34:
this.state = 37;
if (true) break;

// Exceptions stop here without propagating. The sub still returns ip_tplink.
case 36:
this.state = 37;
this.catchState = 0;
 if (true) break;

case 37:
this.state = -1;
this.catchState = 0;
 //BA.debugLine="Return ip_tplink";
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_ip_tplink);
return;

case 38:
this.state = 14;
if ((step24 > 0 && _offset_scan <= limit24) || (step24 < 0 && _offset_scan >= limit24)) this.state = 9;
if (true) break;

case 39:
this.state = 38;
_offset_scan = _offset_scan + 0 + step24 ;
if (true) break;

case 41:
this.state = 33;
if (index44 < groupLen44) {
this.state = 24;
_data = group44[index44];
}
if (true) break;

case 42:
this.state = 41;
index44++;
 if (true) break;

            }
    } catch (Exception e) {
        if (this.catchState == 0)
            throw e;
        this.state = this.catchState;
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
    }
    }
    }

}
public static String  _process_globals() throws Exception{
 //BA.debugLine="Sub Process_Globals";
 //BA.debugLine="Private mywifi As MLwifi";
_mywifi = new com.airlinemates.mlwifi.MLwifi();
 //BA.debugLine="End Sub";
return "";
}
}
