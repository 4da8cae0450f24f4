// Stand-in for B4A's runtime wrapper interface (outside code).
package anywheresoftware.b4a;

public interface ObjectWrapper<T> {
    T getObject();

    void setObject(T object);
}
