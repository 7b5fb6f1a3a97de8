package HH.Gateway;

import android.app.Service;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example.dateutils;

  public class collecte_data_sensor extends  Service {
	static collecte_data_sensor mostCurrent;
	public static BA processBA;
    
    
	public static httpjob _https_transfert = null;
	public static String _https_read_file_php = "";
	public static String _https_loginone = "";
	public static String _https_pwdone = "";


	public static String _file_command = "";
	public static boolean _file_command_wainting = false;


	public static boolean _networkok = false;
	public static String _fileaccount = "";
	public static String _jsonfileparam = "";

	public static String _jsonsoftversion = "";
	public static String _dirreadfile = ""; //path for read info files


	public static String _jsonconflocal = "";
	public static String _jsonlocalisation = "";
	public dateutils _dateutils = null;

	// Downloads the server's file list and returns true when the target file is listed and newer than the local copy.
	public static class ResumableSub_read_infoFile extends BA.ResumableSub {
		long _targetdate = 0L;
		long _time_zone = 0L;

		public ResumableSub_read_infoFile(collecte_data_sensor parent,String targertname) {
			this.parent = parent;
			this._targertname = targertname;
		}
		collecte_data_sensor parent;
		String _targertname;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				try {
				switch (state) {
					case -1:
						// State -1 ends the sub with a null result; normal exits return true or
						// false earlier.
						Common.ReturnFromResumableSub(this,null);
						return;
					case 0:
						state = 1;
						this._https_file_listofattributes = new List();
						this._datalistfile = new List();
						_https_file_listofattributes.Initialize();
						_datalistfile.Initialize();
						_datalistfile.Clear();
						_https_file_listofattributes.Clear();
						// Cleared on every call; it becomes true only when the command file is
						// found in the server listing.
						parent._file_command_wainting = false;
						// Credentials are copied onto the shared job before each download, so
						// changing the login fields affects the next call.
						parent._https_transfert._username = parent._https_loginone;
						parent._https_transfert._password = parent._https_pwdone;
					case 1:
					//if
						this.state = 62;
						// With no network the sub goes straight to state 62 and returns false
						// without any request.
						if (parent._networkok) { 
							this.state = 3;
						}if (true) break;

					case 3:
						this.state = 4;
					case 4:
					//try
						this.state = 61;
						// Any exception from here up to state 61 goes to state 60, which logs it
						// and returns false.
						this.catchState = 60;
						this.state = 6;
						if (true) break;

					case 6:
                        state = 7;
                        catchState = 60;
						Common.LogImpl("52818067",parent._dirreadfile,0);
                        parent._https_transfert._download(parent._https_read_file_php + parent._dirreadfile);
						// Suspends until "jobdone" fires for this job; execution resumes at state
						// 63.
						Common.WaitFor("jobdone", processBA, this, parent._https_transfert);
						this.state = 63;
						return;
					case 63:
						state = 7;
					case 7:
					//if
                        this.state = 58;
						if (parent._https_transfert._success) { 
							this.state = 9;
						}else {
							this.state = 57;
						}if (true) break;

					case 9:
						this.state = 10;
						this._res = parent._https_transfert._getstring();
						this._parser = new JSONParser();
						this._parser.Initialize(_res);
						_filename = "";
						_filedate = 0L;
						// The response must be a top-level JSON array; a malformed body throws and
						// ends in the catch block.
						_https_file_listofattributes = _parser.NextArray();
					case 10:
					//for
                        this.state = 55;
						step22 = 1;
						// For an empty array the limit is -1, so the loop body never runs and the
						// result is false.
						limit22 = (int)(_https_file_listofattributes.getSize()-1);
						_i1 = 0 ;
						this.state = 64;
						if (true) break;
					case 64:
						this.state = 55;
						if (step22 > 0 && _i1 <= limit22 || step22 < 0 && _i1 >= limit22) {
							this.state = 12;
						}if (true) break;

					case 12:
						this.state = 13;
						this._myfiles = new Map();
						// Each array element must be a JSON object carrying "filename" and
						// "mtime"; any other element type throws.
						this._myfiles = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _https_file_listofattributes.Get(_i1)));
						_filename = BA.ObjectToString(_myfiles.Get((Object)("filename")));
						_filedate = (long)(BA.ObjectToLongNumber(_myfiles.Get((Object)("mtime"))));
						this._unixtime = _filedate;
						// The server mtime is in seconds and ticks are milliseconds, so
						// 1,600,000,000 becomes 1,600,000,000,000.
						this._targetdate = dateutils._unixtimetoticks(processBA,this._unixtime);
						// These formats are process-wide DateTime settings and stay in effect
						// after this sub returns.
						DateTime.setDateFormat("dd.MM.yyyy");
						DateTime.setTimeFormat("HH:mm:ss");
						// The offset is in hours; an offset of 2 gives 7,200,000 ms.
						this._time_zone = (long)(DateTime.getTimeZoneOffset()*3600000);
						_datalistfile.Add((Object)(_filename+";"+BA.NumberToString(_targetdate)));
						if (true) break;


					case 13:
					//if
                        this.state = 16;
						// Both the listed name and the requested target must match, so an entry
						// counts only when it is the file asked for.
						if (_filename.equals(parent._file_command) && (_targertname.equals(parent._file_command))) { 
							this.state = 15;
						}if (true) break;





					case 15:
						this.state = 16;
						// The command file returns true whenever it is listed, with no date
						// comparison.
						parent._file_command_wainting = true;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 16:
					//if
                        this.state = 19;
						// The account file likewise returns true whenever it is listed, regardless
						// of dates.
						if (_filename.equals(parent._fileaccount) && (_targertname.equals(parent._fileaccount))) { 
							this.state = 18;
						}if (true) break;

					case 18:
						this.state = 19;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 19:
					//if
                        this.state = 26;
						if (_filename.equals(parent._jsonfileparam) && (_targertname.equals(parent._jsonfileparam))) { 
							this.state = 21;
						}if (true) break;

					case 21:
						this.state = 22;
					case 22:
					//if
                        this.state = 25;
                                // The parameter file counts only when the local copy's
                                // last-modified time is earlier than the server mtime.
                                if( anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonfileparam)+_time_zone < _targetdate + _time_zone) {
							this.state = 24;
						}if (true) break;
					case 24:
						this.state = 25;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 25:
                        state = 26;
					case 26:
					//if
                        this.state = 33;
						if (_filename.equals(parent._jsonconflocal) && (_targertname.equals(parent._jsonconflocal))) { 
							this.state = 28;
						}if (true) break;

					case 28:
						this.state = 29;
					case 29:
					//if
                        this.state = 32;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonconflocal)+_time_zone < _targetdate + _time_zone) { 
							this.state = 31;
						}if (true) break;

					case 31:
						this.state = 32;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 32:
                        state = 33;
					case 33:
					//if
                        this.state = 40;
						if (_filename.equals(parent._jsonlocalisation) && (_targertname.equals(parent._jsonlocalisation))) { 
							this.state = 35;
						}if (true) break;

					case 35:
						this.state = 36;
					case 36:
					//if
                        this.state = 39;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonlocalisation)+_time_zone < _targetdate + _time_zone) { 
							this.state = 38;
						}if (true) break;

					case 38:
						this.state = 39;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 39:
                        state = 40;
					case 40:
					//if
                        this.state = 47;
						if (_filename.equals(parent._jsonsoftversion) && (_targertname.equals(parent._jsonsoftversion))) { 
							this.state = 42;
						}if (true) break;

					case 42:
						this.state = 43;
					case 43:
					//if
                        this.state = 46;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonsoftversion)+_time_zone  < _targetdate + _time_zone) { 
							this.state = 45;
						}if (true) break;

					case 45:
						this.state = 46;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 46:
                        state = 47;
					case 47:
					//if
                        this.state = 54;
						if (_filename.equals(parent._jsonconflocal) && (_targertname.equals(parent._jsonconflocal))) { 
							this.state = 49;
						}if (true) break;

					case 49:
						this.state = 50;
					case 50:
					//if
                        this.state = 53;
						if (anywheresoftware.b4a.keywords.Common.File.LastModified(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),parent._jsonconflocal)+_time_zone < _targetdate + _time_zone) { 
							this.state = 52;
						}if (true) break;

					case 52:
						this.state = 53;
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
							return ;}
					case 53:
                        state = 54;
						if (true) break;

					case 54:
						this.state = 65;
						if (true) break;
					case 65:
						this.state = 64;
						_i1 = _i1 + 0 + step22 ;
						if (true) break;
					case 55:
						this.state = 58;
						if (true) break;

					case 57:
						this.state = 58;
					case 58:
						this.state = 61;
						if (true) break;

					case 60:
					//catch
						this.state = 61;
						// Resetting `catchState` to 0 makes any later exception propagate to the
						// caller.
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("52818167",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
						if (true) {
							anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
							return ;}

					case 61:
						this.state = 62;
						this.catchState = 0;
					// This is the shared fall-through exit for no network, a failed download, or
					// no qualifying entry, and it returns false.
					case 62:
						this.state = -1;
					if (true) {
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,false);
						return ;}
				}
				} catch (Exception e) {
					// With no active handler the exception escapes `resume`; otherwise control
					// jumps to the handler state.
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					processBA.setLastException(e);
				}
			}
		}
		Map _myfiles = null;
		String _res = "";
		JSONParser _parser = null;
		int step22;
		int limit22;
		int _i1 = 0;
		List _https_file_listofattributes = null;
		String _filename = "";
		long _unixtime = 0L;
		long _filedate = 0L;
		List _datalistfile = null;
	}
}
