/*
 * Adds one throwable to another's suppressed list through a Throwable method found by reflection,
 * and does nothing when that method is not found. The nested holder's static block scans
 * Throwable's public methods once, when the holder is first used, and caches the addSuppressed and
 * getSuppressed methods in static fields.
 */
package errors.support;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableSuppression {

    public void addSuppressed(Throwable cause, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Method addSuppressedMethod = SuppressionMethods.addSuppressedMethod;
        if (addSuppressedMethod != null) {
            // The exception is recorded as suppressed in cause; InvocationTargetException wraps
            // anything the invoked method throws, for example when both arguments are the same
            // object.
            addSuppressedMethod.invoke(cause, exception);
        }
    }

    // Throwable's addSuppressed(Throwable) and getSuppressed(), looked up once by reflection
    private static final class SuppressionMethods {

        public static final SuppressionMethods INSTANCE = new SuppressionMethods();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(throwableMethods);
            int length = throwableMethods.length;
            int i = 0;
            Method found;

            // A linear search; if nothing matches, the loop ends with found set to null, so the
            // field holds null rather than the last method examined.
            while (true) {
                if (i >= length) {
                    found = null;
                    break;
                }

                found = throwableMethods[i];

                if (Intrinsics.areEqual(found.getName(), "addSuppressed")) {
                    Class[] parameterTypes = found.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");

                    // Keeps the first addSuppressed whose single parameter type over its parameter types
                    // equals Throwable.class.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        break;
                    }
                }

                ++i;
            }

            addSuppressedMethod = found;

            Method suppressedGetter = null;
            // Takes the first getSuppressed by name alone, with no parameter check, and leaves
            // null if there is none.
            for (Method method : throwableMethods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    suppressedGetter = method;
                    break;
                }
            }

            getSuppressedMethod = suppressedGetter;
        }
    }
}
