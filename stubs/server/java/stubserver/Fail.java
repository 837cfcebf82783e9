// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

/** Thrown by an action to answer {"success": false, "msg": msg}. */
public class Fail extends Exception {
    private static final long serialVersionUID = 1L;

    public Fail(String msg) {
        super(msg, null, false, false);
    }

    public String msg() {
        return getMessage();
    }
}
