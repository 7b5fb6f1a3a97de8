package HH.Gateway;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import com.airlinemates.mlwifi.MLwifi;

public class collecte_data_sensor extends Service {

    static collecte_data_sensor mostCurrent;
    public static BA processBA;
    public static boolean _scanstarded = false;
    public static String _json_file_setup = "";
    public static boolean _restartservicemqtt = false;
    public static boolean _statusgateway = false;
    public static String _macaddress = "";
    public static Phone _phone1 = null;
    public static String _localisation = "";
    public static httpjob _https_transfert = null;
    public static String _https_adresshhdone = "";
    public static String _https_adressparameters = "";
    public static String _https_adresscustomers = "";
    public static String _https_adressone = "";
    public static String _https_loginone = "";
    public static String _https_pwdone = "";
    public static String _https_loginoneuser = "";
    public static String _https_pwdoneuser = "";
    public static String _wifissid = "";
    public static String _wifipassword = "";
    public static boolean _servermqttstatus = false;
    public static boolean _scanbluetoothstatus = false;
    public static int _timeautochange = 0;
    public static String _json_file_data_power = "";
    public static String _json_file_data = "";
    public static String _file_data_power = "";
    public static String _file_histo = "";
    public static String _file_data = "";
    public static String _file_name = "";
    public static String _file_setup = "";
    public static String _file_command = "";
    public static Serial.BluetoothAdmin _admin = null;
    public static boolean _networkok = false;
    public static boolean _control_power = false;
    public static List _list_log = null;
    public static int _id_power = 0;
    public static boolean _stop_search = false;
    public static List _list_newip_device = null;
    public static boolean _power_available = false;
    public static JSONParser.JSONGenerator _jg = null;
    public static boolean _controlpower = false;
    public static boolean _updatetmax = false;
    public static MLwifi _mywifi = null;
    public static String _numhhdone = "";
    public static String _fileaccount = "";
    public static String _jsonfileparam = "";
    public static String _jsonsoftversion = "";
    public static String _jsonapkversion = "";
    public static String _repupload = "";
    public static String _dirreadfile = "";
    public static String _jsonconflocal = "";
    public static String _jsonlocalisation = "";
    public static String _diruser = "";
    public static String _diraccount = "";
    public static String _adressdownload = "";
    public static boolean _scanactif = false;
    public static boolean _bluetoothobjectdetected = false;
    private ServiceHelper _service;
    public param _param = null;
    public agent _agent = null;
    public servermqtt _servermqtt = null;

	// Start sequence of the service: parameters, software update, local configuration,
	// localisation, account check, then selection of the file to handle and Bluetooth scan.
	public static class ResumableSub_Service_Start extends BA.ResumableSub {
		boolean _result = false;
		boolean _newparameter = false;
		boolean _newversion = false;
		Map _mapsoft = null;
		boolean _resultapk = false;
		boolean _newconflocal = false;
		boolean _resultconflocal = false;
		boolean _resultconf = false;
		boolean _newconf = false;
		boolean _newlocal = false;
		Map _mapconf = null;
		boolean _localexist = false;
		boolean _account = false;
		boolean _result2 = false;
		int _statusinstall = 0;
		Map _jsonconf = null;
		String _month = "";
		collecte_data_sensor parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
				case -1:
					break;
				case 0: {
					state = 1;
					parent._scanstarded = false;
					parent._stop_search = false;
					parent._control_power = false;
					parent._list_newip_device.Initialize();
					parent._list_newip_device.Clear();
					parent._power_available = false;
					parent._controlpower = false;
					parent._updatetmax = false;
					parent._id_power = 0;
					parent._dirreadfile = "";
					parent.mostCurrent._param._readjsonlist.Initialize();
					parent.mostCurrent._param._readjsonlist.Clear();
					parent._https_transfert._initialize(processBA, "", getObject());
					parent._https_transfert._username = parent._https_loginone;
					parent._https_transfert._password = parent._https_pwdone;
					parent._bluetoothobjectdetected = false;
					continue;
				}
				case 1:
					state = 4;
					if (Phone.getSdkVersion() >= 26) {
						state = 3;
					}
					continue;
				case 3:
					state = 4;
					parent.mostCurrent._service.StopAutomaticForeground();
					continue;
				case 4:
					state = 5;
					Common.LogImpl("51048599", ">>>>>>>>>>>>>>>>>>>>>>>>> Statut Gateway >>>>>>>> : "
							+ BA.ObjectToString(_statusgateway), 0);
					continue;
				case 5:
					state = 8;
					if (!_mywifi.isWifiEnabled()) {
						state = 7;
					}
					continue;
				case 7:
					state = 8;
					_mywifi.EnableWifi(true);
					continue;
				case 8:
					state = 9;
					_controlreseau();
					parent._numhhdone = parent._macaddress.replace(":", "");
					parent._fileaccount = "HHDOne" + parent._numhhdone + ".json";
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonfileparam));
					state = 215;
					break;
				case 9:
					state = 12;
					if (!_result && !_networkok) {
						state = 11;
					}
					continue;
				case 11:
					state = 12;
					parent._end_service();
					continue;
				case 12:
					state = 23;
					if (_result) {
						state = 14;
					}
					continue;
				case 14:
					state = 15;
					Common.WaitFor("complete", processBA, this, _initvar());
					state = 216;
					break;
				case 15:
					state = 22;
					if (_networkok) {
						state = 17;
					}
					continue;
				case 17:
					state = 18;
					Common.WaitFor("complete", processBA, this, _read_infofile(_jsonfileparam));
					state = 217;
					break;
				case 18:
					state = 21;
					if (_newparameter) {
						state = 20;
					}
					continue;
				case 20:
					state = 21;
					Common.LogImpl("51048628", "New Param\u00e8tres", 0);
					continue;
				case 21:
					state = 22;
					continue;
				case 22:
					state = 23;
					continue;
				case 23:
					state = 34;
					if (_result && !_newparameter) {
						continue;
					}
					state = 25;
					continue;
				case 25:
					state = 26;
					parent._file_name = parent._jsonfileparam;
					parent._dirreadfile = "HHDOne";
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._https_adressone + parent._jsonfileparam));
					state = 218;
					break;
				case 26:
					state = 29;
					if (_result) {
						state = 28;
					}
					continue;
				case 28:
					state = 29;
					Common.LogImpl("51048639", "Pamam\u00e8tres T\u00e9l\u00e9charg\u00e9s", 0);
					continue;
				case 29:
					state = 30;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonfileparam));
					state = 219;
					break;
				case 30:
					state = 33;
					if (_result) {
						state = 32;
					}
					continue;
				case 32:
					state = 33;
					Common.WaitFor("complete", processBA, this, _initvar());
					state = 220;
					break;
				case 33:
					state = 34;
					continue;
				case 34:
					state = 57;
					if (_networkok) {
						state = 36;
					}
					continue;
				case 36:
					state = 37;
					Common.LogImpl("51048657", "Version appli " + BA.NumberToString(B4AApplication.getVersionCode()), 0);
					parent._dirreadfile = parent._https_adresscustomers;
					parent._adressdownload = parent._https_adressparameters + parent._https_adresscustomers;
					parent._file_name = parent._jsonsoftversion;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 221;
					break;
				case 37:
					state = 56;
					if (_newversion) {
						state = 39;
					}
					continue;
				case 39:
					state = 40;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 222;
					break;
				case 40:
					state = 43;
					if (_result) {
						state = 42;
					}
					continue;
				case 42:
					state = 43;
					Common.LogImpl("51048667", "VersionInfo T\u00e9l\u00e9charg\u00e9", 0);
					continue;
				case 43:
					state = 44;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonsoftversion));
					state = 223;
					break;
				case 44:
					state = 55;
					if (_mapsoft.getSize() != 0) {
						state = 46;
					}
					continue;
				case 46:
					state = 47;
					continue;
				case 47:
					state = 54;
					if (BA.ObjectToNumber(_mapsoft.Get("GVersion")) > B4AApplication.getVersionCode()
							&& _mapsoft.Get("GName").equals(B4AApplication.getVersionName())) {
						state = 49;
					}
					continue;
				case 49:
					state = 50;
					parent.mostCurrent._agent._type_file = parent.mostCurrent._agent._jsonapkversion;
					parent._jsonapkversion = BA.ObjectToString(_mapsoft.Get("GAPK"));
					Common.LogImpl("51048676", "Version appli " + BA.NumberToString(B4AApplication.getVersionCode()), 0);
					parent._adressdownload = parent._https_adressparameters + parent._https_adresscustomers + "Versions/";
					parent._file_name = parent._jsonapkversion;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 224;
					break;
				case 50:
					state = 53;
					if (_result) {
						state = 52;
					}
					continue;
				case 52:
					state = 53;
					Common.LogImpl("51048681", "APK T\u00e9l\u00e9charg\u00e9", 0);
					Common.WaitFor("complete", processBA, this, _installapkgateway());
					state = 225;
					break;
				case 53:
					state = 54;
					continue;
				case 54:
					state = 55;
					continue;
				case 55:
					state = 56;
					continue;
				case 56:
					state = 57;
					continue;
				case 57:
					state = 68;
					if (_networkok) {
						state = 59;
					}
					continue;
				case 59:
					state = 60;
					parent._dirreadfile = parent._diraccount + parent._diruser;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount + parent._diruser + "/";
					parent._file_name = parent._jsonconflocal;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 226;
					break;
				case 60:
					state = 67;
					if (_newconflocal) {
						state = 62;
					}
					continue;
				case 62:
					state = 63;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 227;
					break;
				case 63:
					state = 66;
					if (_result) {
						state = 65;
					}
					continue;
				case 65:
					state = 66;
					Common.LogImpl("51048706", "Conflocal T\u00e9l\u00e9charg\u00e9e", 0);
					continue;
				case 66:
					state = 67;
					continue;
				case 67:
					state = 68;
					continue;
				case 68:
					state = 69;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonconflocal));
					state = 228;
					break;
				case 69:
					state = 97;
					if (_resultconflocal) {
						state = 71;
						continue;
					}
					state = 96;
					continue;
				case 71:
					state = 72;
					Common.LogImpl("51048714", "Lecture Conf Local", 0);
					Common.WaitFor("complete", processBA, this, _initconf());
					state = 229;
					break;
				case 72:
					state = 79;
					if (_newconf) {
						state = 74;
					}
					continue;
				case 74:
					state = 75;
					Common.LogImpl("51048726", "Nouvelle conf local", 0);
					parent._adressdownload = parent._https_adressparameters + parent._diraccount;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 231;
					break;
				case 75:
					state = 78;
					if (_resultconf) {
						state = 77;
					}
					continue;
				case 77:
					state = 78;
					Common.LogImpl("51048730", "Conflocal T\u00e9l\u00e9charg\u00e9e", 0);
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonconflocal));
					state = 232;
					break;
				case 78:
					state = 79;
					continue;
				case 79:
					state = 80;
					Common.LogImpl("51048740", "Statut Restart : " + BA.ObjectToString(_restartservicemqtt), 0);
					continue;
				case 80:
					state = 94;
					if (_servermqttstatus) {
						state = 82;
					}
					continue;
				case 82:
					state = 83;
					continue;
				case 83:
					state = 88;
					if (Common.IsPaused(processBA, parent.mostCurrent._servermqtt.getObject()) && !_restartservicemqtt) {
						state = 85;
						continue;
					}
					state = 87;
					continue;
				case 85:
					state = 88;
					Common.Sleep(processBA, this, 500);
					state = 234;
					break;
				case 87:
					state = 88;
					Common.LogImpl("51048747", "IP Server : " + parent.mostCurrent._servermqtt._server.GetMyIP(), 0);
					continue;
				case 88:
					state = 93;
					if (!parent.mostCurrent._servermqtt._server.GetMyIP().equals("192.168.12.100")) {
						state = 90;
						continue;
					}
					state = 92;
					continue;
				case 90:
					state = 93;
					Common.LogImpl("51048751", "La Gateway n'est pas connect\u00e9 au r\u00e9seau local", 0);
					continue;
				case 92:
					state = 93;
					continue;
				case 93:
					state = 94;
					continue;
				case 94:
					state = 97;
					continue;
				case 96:
					state = 97;
					parent._dirreadfile = "HHDOne";
					parent._adressdownload = parent._https_adresshhdone;
					continue;
				case 97:
					state = 132;
					if (File.Exists(File.getDirDefaultExternal(), parent._jsonlocalisation)) {
						state = 99;
						continue;
					}
					state = 131;
					continue;
				case 99:
					state = 100;
					continue;
				case 100:
					state = 129;
					if (_networkok) {
						state = 102;
						continue;
					}
					if (parent._localisation.equals("")) {
						state = 118;
						continue;
					}
					state = 128;
					continue;
				case 102:
					state = 103;
					parent._file_name = parent._jsonlocalisation;
					parent._dirreadfile = parent._diraccount;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 235;
					break;
				case 103:
					state = 116;
					if (parent._localisation.equals("")) {
						state = 105;
						continue;
					}
					state = 115;
					continue;
				case 105:
					state = 106;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonlocalisation));
					state = 236;
					break;
				case 106:
					state = 113;
					if (_mapconf.getSize() != 0) {
						state = 108;
					}
					continue;
				case 108:
					state = 109;
					Common.WaitFor("complete", processBA, this, _initlocalisation(_mapconf));
					state = 237;
					break;
				case 109:
					state = 112;
					if (_localexist) {
						state = 111;
					}
					continue;
				case 111:
					state = 112;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 112:
					state = 113;
					continue;
				case 113:
					state = 116;
					continue;
				case 115:
					state = 116;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 116:
					state = 129;
					continue;
				case 118:
					state = 119;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonlocalisation));
					state = 238;
					break;
				case 119:
					state = 126;
					if (_mapconf.getSize() != 0) {
						state = 121;
					}
					continue;
				case 121:
					state = 122;
					Common.WaitFor("complete", processBA, this, _initlocalisation(_mapconf));
					state = 239;
					break;
				case 122:
					state = 125;
					if (_localexist) {
						state = 124;
					}
					continue;
				case 124:
					state = 125;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 125:
					state = 126;
					continue;
				case 126:
					state = 129;
					continue;
				case 128:
					state = 129;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 129:
					state = 132;
					continue;
				case 131:
					state = 132;
					_newlocal = true;
					continue;
				case 132:
					state = 147;
					if (_newlocal && _networkok) {
						state = 134;
					}
					continue;
				case 134:
					state = 135;
					Common.LogImpl("51048807", "New Localisation", 0);
					parent._file_name = parent._jsonlocalisation;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 240;
					break;
				case 135:
					state = 138;
					if (_result) {
						state = 137;
					}
					continue;
				case 137:
					state = 138;
					Common.LogImpl("51048812", "Localisation T\u00e9l\u00e9charg\u00e9s", 0);
					continue;
				case 138:
					state = 139;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfilemap(processBA, parent._jsonlocalisation));
					state = 241;
					break;
				case 139:
					state = 146;
					if (_mapconf.getSize() != 0) {
						state = 141;
					}
					continue;
				case 141:
					state = 142;
					Common.WaitFor("complete", processBA, this, _initlocalisation(_mapconf));
					state = 242;
					break;
				case 142:
					state = 145;
					if (_localexist) {
						state = 144;
					}
					continue;
				case 144:
					state = 145;
					parent._json_file_setup = parent._localisation + "_setup.json";
					continue;
				case 145:
					state = 146;
					continue;
				case 146:
					state = 147;
					continue;
				case 147:
					state = 176;
					if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._configaccount && _networkok) {
						state = 149;
						continue;
					}
					if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._configaccount && !_networkok) {
						state = 175;
					}
					continue;
				case 149:
					state = 150;
					Common.LogImpl("51048834", "Check ConfInstall", 0);
					parent._file_name = parent._fileaccount;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 243;
					break;
				case 150:
					state = 173;
					if (_account) {
						state = 152;
						continue;
					}
					state = 172;
					continue;
				case 152:
					state = 153;
					Common.WaitFor("complete", processBA, this,
							_https_download_file(parent._adressdownload + parent._file_name));
					state = 244;
					break;
				case 153:
					state = 170;
					if (_result2) {
						state = 155;
						continue;
					}
					state = 169;
					continue;
				case 155:
					state = 156;
					Common.WaitFor("complete", processBA, this, _createaccounthhdone());
					state = 245;
					break;
				case 156:
					state = 167;
					switch (_statusinstall) {
					case 0:
						state = 158;
						continue;
					case 1:
						state = 160;
						continue;
					case 2:
						state = 162;
						continue;
					case 3:
						state = 164;
						continue;
					case 4:
						state = 166;
						continue;
					default:
						continue;
					}
				case 158:
					state = 167;
					continue;
				case 160:
					state = 167;
					continue;
				case 162:
					state = 167;
					_jsonconf = new Map();
					_jsonconf.Initialize();
					_jsonconf.Put("LoginUser", parent._https_loginoneuser);
					_jsonconf.Put("PasswordUser", parent._https_pwdoneuser);
					_jsonconf.Put("SSIDuser", parent._wifissid);
					_jsonconf.Put("PasswordWifi", parent._wifipassword);
					_jsonconf.Put("ServerMQTT", parent._servermqttstatus);
					_jsonconf.Put("ScanBluetooth", parent._scanbluetoothstatus);
					_jsonconf.Put("TimeAutoChange", parent._timeautochange);
					parent._jg.Initialize(_jsonconf);
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._write_json_file(processBA, parent._jsonconflocal, parent._jg.ToPrettyString(4)));
					state = 246;
					break;
				case 164:
					state = 167;
					continue;
				case 166:
					state = 167;
					continue;
				case 167:
					state = 170;
					parent._end_service();
					continue;
				case 169:
					state = 170;
					parent._end_service();
					continue;
				case 170:
					state = 173;
					continue;
				case 172:
					state = 173;
					parent._end_service();
					continue;
				case 173:
					state = 176;
					continue;
				case 175:
					state = 176;
					parent._end_service();
					continue;
				case 176:
					state = 214;
					if (parent.mostCurrent._agent._type_file != parent.mostCurrent._agent._configaccount
							&& !parent._json_file_setup.equals("")) {
						state = 178;
						continue;
					}
					state = 213;
					continue;
				case 178:
					state = 179;
					continue;
				case 179:
					state = 211;
					if (File.Exists(File.getDirDefaultExternal(), parent._jsonconflocal)) {
						state = 181;
						continue;
					}
					state = 210;
					continue;
				case 181:
					state = 182;
					Common.WaitFor("complete", processBA, this,
							parent.mostCurrent._param._read_jsonfileparameter(processBA, parent._jsonconflocal));
					state = 247;
					break;
				case 182:
					state = 185;
					if (_result) {
						state = 184;
					}
					continue;
				case 184:
					state = 185;
					Common.WaitFor("complete", processBA, this, _initconf());
					state = 248;
					break;
				case 185:
					state = 186;
					parent._dirreadfile = parent._diraccount + parent._diruser;
					parent._list_log.Clear();
					_month = BA.NumberToString(DateTime.GetMonth(DateTime.getNow()));
					continue;
				case 186:
					state = 189;
					if (_month.length() == 1) {
						state = 188;
					}
					continue;
				case 188:
					state = 189;
					_month = "0" + _month;
					continue;
				case 189:
					state = 190;
					parent._file_data = parent._localisation + "_Data_Live_Sensor.txt";
					parent._file_setup = parent._localisation + "_setup.txt";
					parent._file_command = parent._localisation + "_command.txt";
					parent._file_histo = parent._localisation + "_Historique_" + _month
							+ BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + ".txt";
					parent._file_data_power = parent._localisation + "_Data_Live_Power.txt";
					parent._json_file_data_power = parent._localisation + "_Data_Live_Power.json";
					parent._json_file_data = parent._localisation + "_Data_Live_Sensor.json";
					continue;
				case 190:
					state = 199;
					if (parent.mostCurrent._agent._type_file != parent.mostCurrent._agent._data_sensor_file
							&& parent.mostCurrent._agent._type_file != parent.mostCurrent._agent._setup_file) {
						if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._command_file) {
							state = 194;
							continue;
						}
						if (parent.mostCurrent._agent._type_file == parent.mostCurrent._agent._info_battery) {
							state = 196;
							continue;
						}
						state = 198;
						continue;
					}
					state = 192;
					continue;
				case 192:
					state = 199;
					parent._file_name = parent._json_file_setup;
					parent._repupload = parent._diruser;
					continue;
				case 194:
					state = 199;
					Common.LogImpl("51048922", "Check Commande", 0);
					parent._file_name = parent._file_command;
					parent._repupload = parent._diruser;
					continue;
				case 196:
					state = 199;
					parent._file_name = parent._json_file_setup;
					continue;
				case 198:
					state = 199;
					Common.LogImpl("51048928", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Type Fichier :"
							+ BA.NumberToString(parent.mostCurrent._agent._type_file), 0);
					parent._end_service();
					continue;
				case 199:
					state = 208;
					if (parent._admin.Enable()) {
						state = 201;
					}
					continue;
				case 201:
					state = 202;
					continue;
				case 202:
					state = 207;
					if (!_scanactif) {
						state = 204;
					}
					continue;
				case 204:
					state = 207;
					_start_scan();
					continue;
				case 207:
					state = 208;
					continue;
				case 208:
					state = 211;
					continue;
				case 210:
					state = 211;
					parent._end_service();
					continue;
				case 211:
					state = 214;
					continue;
				case 213:
					state = 214;
					parent._end_service();
					continue;
				case 214:
					state = -1;
					continue;
				// Resume points after Wait For / Sleep
				case 215:
					state = 9;
					_result = (Boolean) result[0];
					continue;
				case 216:
					state = 15;
					continue;
				case 217:
					state = 18;
					_newparameter = (Boolean) result[0];
					continue;
				case 218:
					state = 26;
					_result = (Boolean) result[0];
					continue;
				case 219:
					state = 30;
					_result = (Boolean) result[0];
					continue;
				case 220:
					state = 33;
					continue;
				case 221:
					state = 37;
					_newversion = (Boolean) result[0];
					continue;
				case 222:
					state = 40;
					_result = (Boolean) result[0];
					continue;
				case 223:
					state = 44;
					_mapsoft = (Map) result[0];
					continue;
				case 224:
					state = 50;
					_result = (Boolean) result[0];
					continue;
				case 225:
					state = 53;
					_resultapk = (Boolean) result[0];
					continue;
				case 226:
					state = 60;
					_newconflocal = (Boolean) result[0];
					Common.LogImpl("51048702", "Nouvelle conf local = " + BA.ObjectToString(_newconflocal), 0);
					continue;
				case 227:
					state = 63;
					_result = (Boolean) result[0];
					continue;
				case 228:
					state = 69;
					_resultconflocal = (Boolean) result[0];
					continue;
				case 229:
					state = 72;
					_resultconf = (Boolean) result[0];
					parent._dirreadfile = parent._diruser;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount + parent._diruser;
					parent._file_name = parent._jsonconflocal;
					parent._dirreadfile = parent._diraccount;
					Common.WaitFor("complete", processBA, this, _read_infofile(parent._file_name));
					state = 230;
					break;
				case 230:
					state = 72;
					_newconf = (Boolean) result[0];
					continue;
				case 231:
					state = 75;
					_resultconf = (Boolean) result[0];
					continue;
				case 232:
					state = 78;
					_resultconflocal = (Boolean) result[0];
					Common.WaitFor("complete", processBA, this, _initconf());
					state = 233;
					break;
				case 233:
					state = 78;
					_resultconf = (Boolean) result[0];
					parent._dirreadfile = parent._diruser;
					parent._adressdownload = parent._https_adressparameters + parent._diraccount + parent._diruser;
					continue;
				case 234:
					state = 88;
					Common.LogImpl("51048744", ">>>>>>>>>>>>>>>>>>>>>>>Lancement du server MQTT <<<<<<<<<<<<<<<<<<<<<<<<<", 0);
					Common.StartService(processBA, parent.mostCurrent._servermqtt.getObject());
					continue;
				case 235:
					state = 103;
					_newlocal = (Boolean) result[0];
					continue;
				case 236:
					state = 106;
					_mapconf = (Map) result[0];
					continue;
				case 237:
					state = 109;
					_localexist = (Boolean) result[0];
					continue;
				case 238:
					state = 119;
					_mapconf = (Map) result[0];
					continue;
				case 239:
					state = 122;
					_localexist = (Boolean) result[0];
					continue;
				case 240:
					state = 135;
					_result = (Boolean) result[0];
					continue;
				case 241:
					state = 139;
					_mapconf = (Map) result[0];
					continue;
				case 242:
					state = 142;
					_localexist = (Boolean) result[0];
					continue;
				case 243:
					state = 150;
					_account = (Boolean) result[0];
					continue;
				case 244:
					state = 153;
					_result2 = (Boolean) result[0];
					continue;
				case 245:
					state = 156;
					_statusinstall = (Integer) result[0];
					continue;
				case 246:
					state = 167;
					_result = (Boolean) result[0];
					continue;
				case 247:
					state = 182;
					_result = (Boolean) result[0];
					continue;
				case 248:
					state = 185;
					continue;
				default:
					continue;
				}
				return;
			}
		}
	}
}
