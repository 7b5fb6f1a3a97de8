package anywheresoftware.b4a;

/**
 * Stand-in for the B4A runtime's AbsObjectWrapper: the base of every B4A wrapper type, holding one
 * wrapped object. Equality, hash code and text are those of the wrapped object.
 */
public abstract class AbsObjectWrapper<T> {
    private T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    /** Puts {@code object} into {@code wrapper} and returns the wrapper (the caller casts it). */
    @SuppressWarnings("unchecked")
    public static <T> AbsObjectWrapper<T> ConvertToWrapper(AbsObjectWrapper<T> wrapper, Object object) {
        wrapper.setObject((T) object);
        return wrapper;
    }

    @Override
    public boolean equals(Object o) {
        Object other = o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).object : o;
        return object == null ? other == null : object.equals(other);
    }

    @Override
    public int hashCode() {
        return object == null ? 0 : object.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
