/*
 * Reads and writes setting and data files in the app's default external directory. It can also
 * encrypt or decrypt a file with AES, using a key built from the device identifier. The shared
 * static state is the read results (_list_read, _readjsonlist, _parammap) plus the phone and
 * byte-converter helpers, and _process_globals creates all of it. _process_globals must therefore
 * run before any other method here, because each of them uses those fields. Each read or write
 * routine is a resumable sub: a static entry builds a state-machine object, runs it once and
 * returns a wrapper. None of these routines ever waits, so the file work is finished before the
 * wrapper is handed back.
 */
package HH.Gateway;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

/**
 * Acts as a B4A code module: every callable method is static and all state lives in static fields,
 * while mostCurrent holds the single instance created when the class loads.
 */
public class param {
	private static param mostCurrent = new param();
	/**
	 * Filled by _read_file_setup with one string per line of the file. A successful read replaces
	 * the reference, so a reference taken before the call still points to the old list.
	 */
	public static List _list_read = null;
	/**
	 * Holds the top-level JSON array read by _read_jsonfile. It is replaced on success and left as
	 * an empty, initialised list after a failed read.
	 */
	public static List _readjsonlist = null;
	/**
	 * Written by both _read_jsonfilemap and _read_jsonfileparameter, so its content comes from
	 * whichever of them ran last.
	 */
	public static Map _parammap = null;
	/**
	 * Gives the SDK version and, from API 29 on, the android_id setting used as key material.
	 */
	public static Phone _pi = null;
	/**
	 * Supplies the device id used as key material below API 29.
	 */
	public static Phone.PhoneId _pi1 = null;
	/**
	 * Converts between strings and bytes as UTF-8 for the cipher and for file content.
	 */
	public static ByteConverter _bconv = null;
	public Common __c = null;
	public dateutils _dateutils = null;
	public HH.Gateway.main _main = null;
	public HH.Gateway.starter _starter = null;
	public HH.Gateway.collecte_data_sensor _collecte_data_sensor = null;
	public HH.Gateway.agent _agent = null;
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

/**
 * A code module exposes no object, so any call fails with a RuntimeException.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
/**
 * Reads the whole file from the default external directory and decrypts it with
 * AES/CBC/PKCS5Padding. It returns the plaintext decoded as UTF-8, and any failure (missing file,
 * wrong key, bad padding) propagates as an exception.
 */
public static String  _decrypt_file(anywheresoftware.b4a.BA _ba,int _fileformat,String _filename) throws Exception{
String _password = "";
// key and IV are both derived from the device identifier
if (_pi.getSdkVersion()>=29) { 
_password = _pi.GetSettings("android_id");
 }else {
_password = _pi1.GetDeviceId()+"F";
 };
// These bytes serve as both the CBC vector and the AES key, so their UTF-8 length must suit both:
// the vector needs 16 bytes and AES keys need 16, 24 or 32. For example, a 15-character device id
// plus "F" gives exactly 16.
byte[] _cipherpass = _bconv.StringToBytes(_password,"UTF8");
anywheresoftware.b4a.agraham.encryption.CipherWrapper.KeyGeneratorWrapper _kg = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.KeyGeneratorWrapper();
anywheresoftware.b4a.agraham.encryption.CipherWrapper _cipher = new anywheresoftware.b4a.agraham.encryption.CipherWrapper();
_cipher.Initialize("AES/CBC/PKCS5Padding");
_cipher.setInitialisationVector(_cipherpass);
_kg.Initialize("AES");
// Turns the identifier bytes into the AES key object that getKey returns for the Decrypt call.
_kg.KeyFromBytes(_cipherpass);
_cipherpass = _kg.KeyToBytes();
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _inputstream1 = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
// The file must sit in the default external directory; a missing file makes OpenInput throw before
// any decryption.
_inputstream1 = anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename);
// The buffer is sized from the stream's available count and filled by one ReadBytes call, so the
// whole file is expected to be readable at once.
byte[] _stringtodecyrpt = new byte[_inputstream1.BytesAvailable()];
_inputstream1.ReadBytes(_stringtodecyrpt,0,_inputstream1.BytesAvailable());
_inputstream1.Close();
// Decryption only works if this key and vector match those _encryt_file produced. A file written
// under another device identifier, or under the other SDK branch, therefore fails here.
byte[] _decipheredbytes = _cipher.Decrypt(_stringtodecyrpt,_kg.getKey(),anywheresoftware.b4a.keywords.Common.True);
return _bconv.StringFromBytes(_decipheredbytes,"UTF8");
}
/**
 * Encrypts the UTF-8 bytes of _plaintext with the device-derived key and writes the ciphertext to
 * _outfilename in the default external directory. It returns an empty string on success, and
 * errors propagate as exceptions.
 */
public static String  _encryt_file(anywheresoftware.b4a.BA _ba,String _plaintext,String _outfilename) throws Exception{
String _password = "";
// key and IV are both derived from the device identifier
if (_pi.getSdkVersion()>=29) { 
_password = _pi.GetSettings("android_id");
 }else {
_password = _pi1.GetDeviceId()+"F";
 };
byte[] _cipherpass = _bconv.StringToBytes(_password,"UTF8");
anywheresoftware.b4a.agraham.encryption.CipherWrapper.KeyGeneratorWrapper _kg = new anywheresoftware.b4a.agraham.encryption.CipherWrapper.KeyGeneratorWrapper();
anywheresoftware.b4a.agraham.encryption.CipherWrapper _cipher = new anywheresoftware.b4a.agraham.encryption.CipherWrapper();
_cipher.Initialize("AES/CBC/PKCS5Padding");
_cipher.setInitialisationVector(_cipherpass);
_kg.Initialize("AES");
_kg.KeyFromBytes(_cipherpass);
_cipherpass = _kg.KeyToBytes();
byte[] _stringtoencrypt = _bconv.StringToBytes(_plaintext,"UTF8");
// PKCS5 padding rounds the output up to the next 16-byte block: for example, 20 plaintext bytes
// give 32 bytes of ciphertext, and 16 bytes give 32.
byte[] _encryptedtext = _cipher.Encrypt(_stringtoencrypt,_kg.getKey(),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _outstream1 = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// Passing False for append truncates any existing file, so the ciphertext replaces its previous
// content.
_outstream1 = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_outfilename,anywheresoftware.b4a.keywords.Common.False);
_outstream1.WriteBytes(_encryptedtext,0,_encryptedtext.length);
_outstream1.Close();
return "";
}
/**
 * Creates the shared collections and helpers. Until this runs they are all null, and every other
 * method here would fail on first use.
 */
public static String  _process_globals() throws Exception{
_list_read = new anywheresoftware.b4a.objects.collections.List();
_readjsonlist = new anywheresoftware.b4a.objects.collections.List();
_parammap = new anywheresoftware.b4a.objects.collections.Map();
_pi = new anywheresoftware.b4a.phone.Phone();
_pi1 = new anywheresoftware.b4a.phone.Phone.PhoneId();
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
return "";
}
/**
 * Starts the line-by-line read of _filename. The state machine never pauses, so it completes
 * inside this resume call. The wrapper resolves to True with the lines in _list_read, or to False
 * after a toast.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _read_file_setup(anywheresoftware.b4a.BA _ba,String _filename) throws Exception{
ResumableSub_read_file_setup rsub = new ResumableSub_read_file_setup(null,_ba,_filename);
// processBA is used when present so that the sub runs against the process-level context rather
// than an activity's.
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * State machine for _read_file_setup. state selects the next block, and catchState names the block
 * to jump to when an exception occurs inside the try region, with 0 meaning rethrow. Each "if
 * (true) break" leaves the switch so the while loop dispatches the new state.
 */
public static class ResumableSub_read_file_setup extends BA.ResumableSub {
public ResumableSub_read_file_setup(HH.Gateway.param parent,anywheresoftware.b4a.BA _ba,String _filename) {
this.parent = parent;
this._ba = _ba;
this._filename = _filename;
}
/**
 * Always null here, because the entry method passes null. Expressions such as parent._list_read
 * still work because they name static fields, which Java resolves without dereferencing parent.
 */
HH.Gateway.param parent;
anywheresoftware.b4a.BA _ba;
String _filename;
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _reader = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            try {
                switch (state) {
                    case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_reader = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
// Resetting before the try means a failed read leaves an empty list rather than lines from an
// earlier call.
parent._list_read.Initialize();
parent._list_read.Clear();
if (true) break;

case 1:
// The 6 assigned here is overwritten at once; together these lines enter the try region with block
// 5 as its catch and 6 as the exit after it.
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_reader.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename).getObject());
// ReadList returns a new list with one entry per text line, replacing the list initialised in
// state 0.
parent._list_read = _reader.ReadList();
_reader.Close();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// Reached for any exception from opening, reading or closing the file; the caller sees False and
// the user sees a toast.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Lecture des param\u00e8tres impossible"),anywheresoftware.b4a.keywords.Common.True);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;
            }
        }
       catch (Exception e) {
			// An exception thrown outside a try region is rethrown to the caller. Inside one,
			// control moves to the catch block and the exception is stored so LastException can
			// report it.
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);}
        }
}
}
/**
 * Parses _filename as a JSON array into _readjsonlist and resolves to True. If the file is missing
 * or its top level is not an array, it logs the exception and resolves to False.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _read_jsonfile(anywheresoftware.b4a.BA _ba,String _filename) throws Exception{
ResumableSub_Read_JSONfile rsub = new ResumableSub_Read_JSONfile(null,_ba,_filename);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Same state layout as the line-file reader: block 3 is the try body, block 5 the catch, block 6
 * the exit.
 */
public static class ResumableSub_Read_JSONfile extends BA.ResumableSub {
public ResumableSub_Read_JSONfile(HH.Gateway.param parent,anywheresoftware.b4a.BA _ba,String _filename) {
this.parent = parent;
this._ba = _ba;
this._filename = _filename;
}
HH.Gateway.param parent;
anywheresoftware.b4a.BA _ba;
String _filename;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            try {
                switch (state) {
                    case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
// Cleared first so that a failed parse leaves an empty list instead of the previous result.
parent._readjsonlist.Initialize();
parent._readjsonlist.Clear();
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_json.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename));
// NextArray requires the document's top level to be an array; a top-level object throws and leads
// to block 5.
parent._readjsonlist = _json.NextArray();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// The stored exception is logged instead of shown to the user, unlike the line reader's toast.
anywheresoftware.b4a.keywords.Common.LogImpl("534996235",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;
            }
        }
       catch (Exception e) {
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);}
        }
}
}
/**
 * Parses _filename as a JSON object into _parammap and resolves to the map itself on both paths. A
 * failed read therefore yields the empty map from state 0, which callers cannot tell apart from a
 * file holding {}.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _read_jsonfilemap(anywheresoftware.b4a.BA _ba,String _filename) throws Exception{
ResumableSub_Read_JSONfileMap rsub = new ResumableSub_Read_JSONfileMap(null,_ba,_filename);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Read_JSONfileMap extends BA.ResumableSub {
public ResumableSub_Read_JSONfileMap(HH.Gateway.param parent,anywheresoftware.b4a.BA _ba,String _filename) {
this.parent = parent;
this._ba = _ba;
this._filename = _filename;
}
HH.Gateway.param parent;
anywheresoftware.b4a.BA _ba;
String _filename;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            try {
                switch (state) {
                    case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
parent._parammap.Initialize();
parent._parammap.Clear();
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_json.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename));
// NextObject requires a top-level object, whose keys become the map's keys.
parent._parammap = _json.NextObject();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._parammap);return;};
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("535127308",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
if (true) {
// The catch path also returns _parammap, which at this point is still the empty map set up in
// state 0.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,parent._parammap);return;};
if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;
            }
        }
       catch (Exception e) {
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);}
        }
}
}
/**
 * Parses the same kind of file into _parammap as _read_jsonfilemap, but resolves to True or False
 * rather than to the map.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _read_jsonfileparameter(anywheresoftware.b4a.BA _ba,String _filename) throws Exception{
ResumableSub_Read_JSONfileParameter rsub = new ResumableSub_Read_JSONfileParameter(null,_ba,_filename);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Read_JSONfileParameter extends BA.ResumableSub {
public ResumableSub_Read_JSONfileParameter(HH.Gateway.param parent,anywheresoftware.b4a.BA _ba,String _filename) {
this.parent = parent;
this._ba = _ba;
this._filename = _filename;
}
HH.Gateway.param parent;
anywheresoftware.b4a.BA _ba;
String _filename;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            try {
                switch (state) {
                    case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
parent._parammap.Initialize();
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
_json.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename));
// Replaces the shared map, so a map obtained earlier from _read_jsonfilemap no longer matches
// _parammap.
parent._parammap = _json.NextObject();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// On failure _parammap keeps the map initialised in state 0, and the exception is logged.
anywheresoftware.b4a.keywords.Common.LogImpl("535061770",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(_ba)),0);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;
            }
        }
       catch (Exception e) {
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);}
        }
}
}
/**
 * Writes each item of _data as one line of _filename, appending or replacing according to
 * _append_data. It resolves to True after closing the file, or to False after a toast if writing
 * fails.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _write_file_setup(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _data,String _filename,boolean _append_data) throws Exception{
ResumableSub_write_file_setup rsub = new ResumableSub_write_file_setup(null,_ba,_data,_filename,_append_data);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_write_file_setup extends BA.ResumableSub {
public ResumableSub_write_file_setup(HH.Gateway.param parent,anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _data,String _filename,boolean _append_data) {
this.parent = parent;
this._ba = _ba;
this._data = _data;
this._filename = _filename;
this._append_data = _append_data;
}
HH.Gateway.param parent;
anywheresoftware.b4a.BA _ba;
anywheresoftware.b4a.objects.collections.List _data;
String _filename;
boolean _append_data;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _writer = null;
String _info = "";
/**
 * group8, index8 and groupLen8 carry the for-each loop across states: 16 tests the index, 11
 * writes one line and 17 advances it.
 */
BA.IterableList group8;
int index8;
int groupLen8;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            try {
                switch (state) {
                    case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_writer = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
if (true) break;

case 1:
// without append the file is overwritten
this.state = 6;
if (_append_data==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// The file is opened before the try region starts, while catchState is still 0, so a failure to
// open is rethrown to the caller rather than producing the toast; block 5 behaves the same way.
_writer.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename,anywheresoftware.b4a.keywords.Common.False).getObject());
if (true) break;

case 5:
this.state = 6;
_writer.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_filename,anywheresoftware.b4a.keywords.Common.True).getObject());
if (true) break;

case 6:
this.state = 15;
this.catchState = 14;
this.state = 8;
if (true) break;

case 8:
this.state = 9;
this.catchState = 14;
if (true) break;

case 9:
this.state = 12;
group8 = _data;
index8 = 0;
// The size is read once before looping. An empty list goes straight to block 12, which leaves an
// empty file in replace mode and an unchanged file in append mode.
groupLen8 = group8.getSize();
this.state = 16;
if (true) break;

case 11:
this.state = 17;
_writer.WriteLine(_info);
if (true) break;

case 12:
this.state = 15;
// Closing flushes the buffered lines before True is returned.
_writer.Close();
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
if (true) break;

case 14:
this.state = 15;
// The writer is closed before returning False, so a partly written file is released.
_writer.Close();
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Sauvegarde impossible"),anywheresoftware.b4a.keywords.Common.True);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
if (true) break;

case 15:
this.state = -1;
this.catchState = 0;
if (true) break;

case 16:
// loop over the lines to write
this.state = 12;
if (index8 < groupLen8) {
this.state = 11;
// ObjectToString converts each item, so numbers or nested collections are written in their string
// form. A list of 3 items gives 3 lines, each ended by WriteLine.
_info = BA.ObjectToString(group8.Get(index8));
}
if (true) break;

case 17:
this.state = 16;
index8++;
if (true) break;
            }
        }
       catch (Exception e) {
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);}
        }
}
}
/**
 * Writes _stringmap as the entire content of _file_name in the default external directory. It
 * resolves to True, or to False after a toast if the write throws.
 */
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _write_json_file(anywheresoftware.b4a.BA _ba,String _file_name,String _stringmap) throws Exception{
ResumableSub_Write_Json_File rsub = new ResumableSub_Write_Json_File(null,_ba,_file_name,_stringmap);
rsub.resume(_ba.processBA != null ? _ba.processBA : _ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_Write_Json_File extends BA.ResumableSub {
public ResumableSub_Write_Json_File(HH.Gateway.param parent,anywheresoftware.b4a.BA _ba,String _file_name,String _stringmap) {
this.parent = parent;
this._ba = _ba;
this._file_name = _file_name;
this._stringmap = _stringmap;
}
HH.Gateway.param parent;
anywheresoftware.b4a.BA _ba;
String _file_name;
String _stringmap;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

        while (true) {
            try {
                switch (state) {
                    case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
// WriteString replaces any existing content rather than appending to it.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),_file_name,_stringmap);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Sauvegarde impossible"),anywheresoftware.b4a.keywords.Common.True);
if (true) {
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
if (true) break;
            }
        }
       catch (Exception e) {
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);}
        }
}
}
}
