package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Stand-in for the B4A runtime's Exception type (LastException): wraps a java.lang.Exception. */
public class B4AException extends AbsObjectWrapper<Exception> {
}
