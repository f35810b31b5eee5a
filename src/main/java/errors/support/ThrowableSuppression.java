package errors.support;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import o6.a_2;
import collection.util.d_2;

public abstract class ThrowableSuppression {

    /**
     * Attaches exception to cause as a suppressed throwable. Does nothing if the method was not
     * found. Reflection errors propagate to the caller.
     */
    public void addSuppressed(Throwable cause, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        d_2.e(cause, "cause");
        d_2.e(exception, "exception");
        Method addSuppressedMethod = SuppressionMethods.addSuppressedMethod;
        if (addSuppressedMethod != null) {
            addSuppressedMethod.invoke(cause, exception);
        }
    }

    // Throwable's addSuppressed(Throwable) and getSuppressed(), looked up once by reflection
    private static final class SuppressionMethods {

        public static final SuppressionMethods INSTANCE = new SuppressionMethods();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            // Public methods only, inherited ones included.
            Method[] throwableMethods = Throwable.class.getMethods();
            d_2.b(throwableMethods);
            int length = throwableMethods.length;
            int i = 0;
            Method found;

            while (true) {
                if (i >= length) {
                    // No match ends the scan with found null, which leaves addSuppressedMethod
                    // null.
                    found = null;
                    break;
                }

                found = throwableMethods[i];

                if (d_2.a(found.getName(), "addSuppressed")) {
                    Class[] parameterTypes = found.getParameterTypes();
                    d_2.d(parameterTypes, "getParameterTypes(...)");

                    // Keeps the first addSuppressed whose a_2.c result over its parameter types
                    // equals Throwable.class.
                    if (d_2.a(a_2.c(parameterTypes), Throwable.class)) {
                        break;
                    }
                }

                ++i;
            }

            addSuppressedMethod = found;

            Method suppressedGetter = null;
            // Matched by name only; parameter types are not checked.
            for (Method method : throwableMethods) {
                if (d_2.a(method.getName(), "getSuppressed")) {
                    suppressedGetter = method;
                    break;
                }
            }

            getSuppressedMethod = suppressedGetter;
        }
    }
}
