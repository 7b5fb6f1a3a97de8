package HH.Gateway;

import android.app.Service;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/**
 * The static fields hold the file names, the pending data lists, and one JSON parser and generator
 * shared by all three Json subs.
 */
public class collecte_data_sensor extends Service {
    static collecte_data_sensor mostCurrent;
    public static BA processBA;
    public static String _json_file_setup = "";
    public static List _list_data_temp = null;
    public static String _json_file_data_power = "";
    public static String _json_file_data = "";
    /**
     * Type codes compared with field 0 of power entries to choose the field layout.
     */
    public static int _hs110 = 0;
    public static int _beewi = 0;
    public static int _thermo = 0;
    public static int _mqttdevice = 0;
    public static List _list_data_power = null;
    /**
     * Filled by read mode of each Json sub. It holds only the most recently read file.
     */
    public static JSONParser _json = null;
    public static JSONParser.JSONGenerator _jg = null;
    public param _param = null;

    // Reads the setup JSON file (mode false) or writes it from param._list_read (mode true).
    public static class ResumableSub_Json_Setup extends BA.ResumableSub {
        BA.IterableList group11;
        int groupLen11;
        int index11;
        int _size = 0;
        Map[] _info_pilote = null;
        Map[] _array_map = null;
        List _list_map = null;
        Object _value_p = null;
        int _index_map = 0;
        String[] _array_p = null;
        boolean _result = false;
        collecte_data_sensor parent;
        boolean _mode;

        public ResumableSub_Json_Setup(collecte_data_sensor parent, boolean mode) {
            this.parent = parent;
            _mode = mode;
        }

        /**
         * resume is re-entered after each WaitFor. state records where to continue, and the outer
         * loop retries after a caught exception at the handler state.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 16;
                                // From here on, any exception jumps to state 15, which logs it and
                                // returns false.
                                catchState = 15;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 15;
                                continue;
                            case 4:
                                state = 13;
                                if (!_mode) {
                                    state = 6;
                                    continue;
                                }
                                if (_mode) {
                                    state = 8;
                                }
                                continue;
                            case 6:
                                state = 13;
                                // Read mode only parses the file into the shared _json and returns
                                // true. Callers take the parsed content from _json. A missing or
                                // unreadable file throws, and the sub returns false.
                                collecte_data_sensor._json.Initialize(File.ReadString(File.getDirDefaultExternal(),
                                        collecte_data_sensor._json_file_setup));
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            case 8:
                                state = 9;
                                _size = param._list_read.getSize();
                                // One Map wrapper per entry is preallocated so that entries can be
                                // filled by index. An empty list gives zero slots, skips the loop
                                // and writes an empty JSON array.
                                _info_pilote = new Map[_size];
                                for (int i = 0; i < _info_pilote.length; i++) {
                                    _info_pilote[i] = new Map();
                                }
                                _array_map = new Map[_size];
                                for (int i = 0; i < _array_map.length; i++) {
                                    _array_map[i] = new Map();
                                }
                                _list_map = new List();
                                _list_map.Initialize();
                                continue;
                            case 9:
                                state = 12;
                                group11 = param._list_read;
                                index11 = 0;
                                groupLen11 = group11.getSize();
                                state = 17;
                                continue;
                            case 11:
                                state = 18;
                                // IndexOf returns the first equal entry, so identical lines share
                                // one slot. The slot's maps are re-initialized on every pass
                                // before being filled.
                                _index_map = param._list_read.IndexOf(_value_p);
                                _info_pilote[_index_map].Initialize();
                                _array_map[_index_map].Initialize();
                                // Entry fields are separated by ';', field 0 is the pilot number
                                _array_p = Regex.Split(";", BA.ObjectToString(_value_p));
                                // Each setup entry needs at least 10 ';' fields (indices 0 to 9).
                                // A shorter entry throws, lands in state 15, and the sub returns
                                // false without writing the file.
                                _info_pilote[_index_map].Put("Localisation", _array_p[1]);
                                _info_pilote[_index_map].Put("SensorMacAddress", _array_p[2]);
                                _info_pilote[_index_map].Put("MaxTemp", _array_p[3]);
                                _info_pilote[_index_map].Put("DeviceMacAddress", _array_p[4]);
                                _info_pilote[_index_map].Put("PowerIP", _array_p[5]);
                                _info_pilote[_index_map].Put("Type", _array_p[6]);
                                _info_pilote[_index_map].Put("Pilote", _array_p[7]);
                                _info_pilote[_index_map].Put("Control_Type", _array_p[8]);
                                _info_pilote[_index_map].Put("SetTemp", _array_p[9]);
                                // Each list element is a one-key map, "Pilote <field 0>" to its
                                // details. The file is a JSON array of single-entry objects in
                                // list order.
                                _array_map[_index_map].Put("Pilote " + _array_p[0], _info_pilote[_index_map].getObject());
                                _list_map.Add(_array_map[_index_map].getObject());
                                continue;
                            case 12:
                                state = 13;
                                // Initialize2 takes a list, so the generated JSON has an array at
                                // the top level, indented by 4 spaces.
                                collecte_data_sensor._jg.Initialize2(_list_map);
                                // ToPrettyString runs before WaitFor yields, so the JSON text for
                                // this file is fixed at that point. Reusing the shared _jg during
                                // the wait cannot change what gets written.
                                Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                        param._write_json_file(collecte_data_sensor.processBA,
                                                collecte_data_sensor._json_file_setup,
                                                collecte_data_sensor._jg.ToPrettyString(4)));
                                state = 19;
                                break;
                            case 13:
                                state = 16;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 0;
                                // Reached only through the exception handler. catchState is
                                // cleared first so that a failure while logging propagates instead
                                // of looping.
                                Common.LogImpl("53473457",
                                        BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 16:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 17:
                                state = 12;
                                // States 17 and 18 form the loop over the entries. State 17 tests
                                // the index and loads the next entry, and state 18 advances the
                                // index. The length is read once in state 9.
                                if (index11 < groupLen11) {
                                    state = 11;
                                    _value_p = group11.Get(index11);
                                }
                                continue;
                            case 18:
                                state = 17;
                                index11++;
                                continue;
                            case 19:
                                state = 13;
                                // This state resumes when the write raises "complete". The write's
                                // Boolean is kept in _result, and the sub reports true.
                                _result = (Boolean) result[0];
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // A catchState of 0 means no handler covers the current state, so the
                    // exception leaves resume. Otherwise control jumps to catchState, and the
                    // exception is kept for LastException.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    collecte_data_sensor.processBA.setLastException(e);
                }
            }
        }
    }

    // Reads the sensor data JSON file (mode false) or writes it from _list_data_temp (mode true).
    public static class ResumableSub_Json_Sensor extends BA.ResumableSub {
        BA.IterableList group13;
        int groupLen13;
        int index13;
        /**
         * Example: an offset of 2 hours gives 2 * 3,600,000 = 7,200,000 ms.
         */
        long _time_zone = 0L;
        int _size = 0;
        Map[] _info_sensor = null;
        Map[] _array_map = null;
        List _list_map = null;
        Object _value_p = null;
        int _index_map = 0;
        String[] _array_p = null;
        long _time_data = 0L;
        boolean _result = false;
        collecte_data_sensor parent;
        boolean _mode;

        public ResumableSub_Json_Sensor(collecte_data_sensor parent, boolean mode) {
            this.parent = parent;
            _mode = mode;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                // setDateFormat changes the DateTime format for the whole process.
                                // It also affects DateTime.Date calls made outside this sub
                                // afterwards.
                                DateTime.setDateFormat("dd MMM yyyy HH:mm:ss");
                                // Time zone offset in hours converted to milliseconds
                                _time_zone = (long) (DateTime.getTimeZoneOffset() * 3.6E06);
                                continue;
                            case 1:
                                state = 16;
                                // From here on, any exception jumps to state 15, which logs it and
                                // returns false.
                                catchState = 15;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 15;
                                continue;
                            case 4:
                                state = 13;
                                if (!_mode) {
                                    state = 6;
                                    continue;
                                }
                                if (_mode) {
                                    state = 8;
                                }
                                continue;
                            case 6:
                                state = 13;
                                // Read mode parses the data file into the shared _json, replacing
                                // any earlier parse.
                                collecte_data_sensor._json.Initialize(File.ReadString(File.getDirDefaultExternal(),
                                        collecte_data_sensor._json_file_data));
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            case 8:
                                state = 9;
                                // An empty _list_data_temp skips the loop and writes an empty JSON
                                // array.
                                _size = collecte_data_sensor._list_data_temp.getSize();
                                _info_sensor = new Map[_size];
                                for (int i = 0; i < _info_sensor.length; i++) {
                                    _info_sensor[i] = new Map();
                                }
                                _array_map = new Map[_size];
                                for (int i = 0; i < _array_map.length; i++) {
                                    _array_map[i] = new Map();
                                }
                                _list_map = new List();
                                _list_map.Initialize();
                                continue;
                            case 9:
                                state = 12;
                                group13 = collecte_data_sensor._list_data_temp;
                                index13 = 0;
                                groupLen13 = group13.getSize();
                                state = 17;
                                continue;
                            case 11:
                                state = 18;
                                _index_map = collecte_data_sensor._list_data_temp.IndexOf(_value_p);
                                _info_sensor[_index_map].Initialize();
                                _array_map[_index_map].Initialize();
                                _array_p = Regex.Split(";", BA.ObjectToString(_value_p));
                                // Each sensor entry needs at least 8 ';' fields (indices 0 to 7).
                                // A shorter entry makes the sub return false without writing.
                                _info_sensor[_index_map].Put("Localisation", _array_p[1]);
                                _info_sensor[_index_map].Put("SensorMacAddress", _array_p[2]);
                                _info_sensor[_index_map].Put("TLive", _array_p[3]);
                                _info_sensor[_index_map].Put("Hydro", _array_p[4]);
                                _info_sensor[_index_map].Put("SetTemp", _array_p[5]);
                                _info_sensor[_index_map].Put("Battery", _array_p[6]);
                                // Field 7 is parsed as a double and truncated toward zero, so
                                // "1500.9" gives 1500 ms and "1.5E3" gives 1500. A non-numeric
                                // value makes the sub return false.
                                _time_data = (long) Double.parseDouble(_array_p[7]);
                                _info_sensor[_index_map].Put("TimeStamp", DateTime.Date(_time_data));
                                // Field 0 is used as the object key as it stands, with no prefix,
                                // unlike the "Pilote " and "Power " keys.
                                _array_map[_index_map].Put(_array_p[0], _info_sensor[_index_map].getObject());
                                _list_map.Add(_array_map[_index_map].getObject());
                                continue;
                            case 12:
                                state = 13;
                                collecte_data_sensor._jg.Initialize2(_list_map);
                                Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                        param._write_json_file(collecte_data_sensor.processBA,
                                                collecte_data_sensor._json_file_data,
                                                collecte_data_sensor._jg.ToPrettyString(4)));
                                state = 19;
                                break;
                            case 13:
                                state = 16;
                                continue;
                            case 15:
                                state = 16;
                                catchState = 0;
                                Common.LogImpl("53538999",
                                        BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 16:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 17:
                                state = 12;
                                // States 17 and 18 form the loop over the entries. The length is
                                // read once in state 9.
                                if (index13 < groupLen13) {
                                    state = 11;
                                    _value_p = group13.Get(index13);
                                }
                                continue;
                            case 18:
                                state = 17;
                                index13++;
                                continue;
                            case 19:
                                state = 13;
                                _result = (Boolean) result[0];
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    collecte_data_sensor.processBA.setLastException(e);
                }
            }
        }
    }

    // Reads the power data JSON file (mode false) or writes it from _list_data_power (mode true).
    public static class ResumableSub_Json_Power extends BA.ResumableSub {
        BA.IterableList group11;
        int groupLen11;
        int index11;
        int _size = 0;
        Map[] _info_power = null;
        Map[] _array_map = null;
        List _list_map = null;
        Object _value_p = null;
        int _index_map = 0;
        String[] _array_p = null;
        boolean _result = false;
        collecte_data_sensor parent;
        boolean _mode;

        public ResumableSub_Json_Power(collecte_data_sensor parent, boolean mode) {
            this.parent = parent;
            _mode = mode;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 26;
                                // From here on, any exception jumps to state 25, which logs it and
                                // returns false.
                                catchState = 25;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 25;
                                continue;
                            case 4:
                                state = 23;
                                if (!_mode) {
                                    state = 6;
                                    continue;
                                }
                                if (_mode) {
                                    state = 8;
                                }
                                continue;
                            case 6:
                                state = 23;
                                // Read mode parses the power file into the shared _json, replacing
                                // any earlier parse.
                                collecte_data_sensor._json.Initialize(File.ReadString(File.getDirDefaultExternal(),
                                        collecte_data_sensor._json_file_data_power));
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            case 8:
                                state = 9;
                                // An empty _list_data_power skips the loop and writes an empty
                                // JSON array.
                                _size = collecte_data_sensor._list_data_power.getSize();
                                _info_power = new Map[_size];
                                for (int i = 0; i < _info_power.length; i++) {
                                    _info_power[i] = new Map();
                                }
                                _array_map = new Map[_size];
                                for (int i = 0; i < _array_map.length; i++) {
                                    _array_map[i] = new Map();
                                }
                                _list_map = new List();
                                _list_map.Initialize();
                                continue;
                            case 9:
                                state = 22;
                                group11 = collecte_data_sensor._list_data_power;
                                index11 = 0;
                                groupLen11 = group11.getSize();
                                state = 27;
                                continue;
                            case 11:
                                state = 12;
                                _index_map = collecte_data_sensor._list_data_power.IndexOf(_value_p);
                                _info_power[_index_map].Initialize();
                                _array_map[_index_map].Initialize();
                                // Splitting happens in its own state, so state 12 can pick the
                                // field layout from the field 0 type code.
                                _array_p = Regex.Split(";", BA.ObjectToString(_value_p));
                                continue;
                            case 12:
                                // Field 0 holds the device type
                                state = 21;
                                // The codes are tested in this order: thermo, hs110, beewi,
                                // mqttdevice. If two codes are equal, the first match decides the
                                // field layout.
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._thermo))) {
                                    state = 14;
                                    continue;
                                }
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._hs110))) {
                                    state = 16;
                                    continue;
                                }
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._beewi))) {
                                    state = 18;
                                    continue;
                                }
                                if (_array_p[0].equals(BA.NumberToString(collecte_data_sensor._mqttdevice))) {
                                    state = 20;
                                }
                                // When no code matches, control still reaches state 21. The entry
                                // is written under "Power <field 1>" with an empty detail map.
                                continue;
                            case 14:
                                state = 21;
                                // The thermo layout reads fields up to index 7, so these entries
                                // need at least 8 fields.
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("KeysStatus", _array_p[4]);
                                _info_power[_index_map].Put("ControlType", _array_p[5]);
                                _info_power[_index_map].Put("Vanne", _array_p[6]);
                                _info_power[_index_map].Put("SetTemp", _array_p[7]);
                                continue;
                            case 16:
                                state = 21;
                                // The hs110 layout reads fields up to index 6, so these entries
                                // need at least 7 fields.
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("PowerIP", _array_p[4]);
                                _info_power[_index_map].Put("TLive", _array_p[5]);
                                _info_power[_index_map].Put("Status", _array_p[6]);
                                continue;
                            case 18:
                                state = 21;
                                // The beewi layout reads fields up to index 5, so these entries
                                // need at least 6 fields.
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("TLive", _array_p[4]);
                                _info_power[_index_map].Put("Status", _array_p[5]);
                                continue;
                            case 20:
                                state = 21;
                                // The mqtt layout reads fields up to index 5, so these entries
                                // need at least 6 fields.
                                _info_power[_index_map].Put("Type", _array_p[0]);
                                _info_power[_index_map].Put("Localisation", _array_p[2]);
                                _info_power[_index_map].Put("MacAddress", _array_p[3]);
                                _info_power[_index_map].Put("TLive", _array_p[4]);
                                _info_power[_index_map].Put("Status", _array_p[5]);
                                continue;
                            case 21:
                                state = 28;
                                // Field 1 names the entry, e.g. "Power 3". Field 1 itself is not
                                // stored in the detail map.
                                _array_map[_index_map].Put("Power " + _array_p[1], _info_power[_index_map].getObject());
                                _list_map.Add(_array_map[_index_map].getObject());
                                continue;
                            case 22:
                                state = 23;
                                collecte_data_sensor._jg.Initialize2(_list_map);
                                Common.WaitFor("complete", collecte_data_sensor.processBA, this,
                                        param._write_json_file(collecte_data_sensor.processBA,
                                                collecte_data_sensor._json_file_data_power,
                                                collecte_data_sensor._jg.ToPrettyString(4)));
                                state = 29;
                                break;
                            case 23:
                                state = 26;
                                continue;
                            case 25:
                                state = 26;
                                catchState = 0;
                                Common.LogImpl("53407948",
                                        BA.ObjectToString(Common.LastException(collecte_data_sensor.processBA)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 26:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, false);
                                break;
                            case 27:
                                state = 22;
                                // States 27 and 28 form the loop over the entries. The length is
                                // read once in state 9.
                                if (index11 < groupLen11) {
                                    state = 11;
                                    _value_p = group11.Get(index11);
                                }
                                continue;
                            case 28:
                                state = 27;
                                index11++;
                                continue;
                            case 29:
                                state = 23;
                                _result = (Boolean) result[0];
                                Common.ReturnFromResumableSub(this, true);
                                break;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    collecte_data_sensor.processBA.setLastException(e);
                }
            }
        }
    }
}
