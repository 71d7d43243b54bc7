/*
 * Checks that ConstraintViolationException builds its message from each violation's property path
 * and message in set order, and keeps the set it was given; a null set leaves both null. The
 * violations are dynamic proxies, so no validator is needed.
 */
package jakarta.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class ConstraintViolationExceptionTest {

    /** A proxy of type that answers toString and getMessage with text, getPropertyPath with path. */
    private static <T> T proxy(Class<T> type, String text, Object path) {
        // hashCode and equals use identity so proxies can sit in a set. Every other method,
        // toString and getMessage included, returns text.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (self, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(self);
                        case "equals": return self == args[0];
                        case "getPropertyPath": return path;
                        default: return text;
                    }
                }));
    }

    private static ConstraintViolation<?> violation(String path, String message) {
        // The Path proxy's toString gives the path name; the proxy needs no path of its own, hence
        // null.
        return proxy(ConstraintViolation.class, message, proxy(Path.class, path, null));
    }

    @Test
    public void messageListsEachViolationsPathAndMessage() {
        // LinkedHashSet fixes iteration order, so the joined message order is predictable.
        Set<ConstraintViolation<?>> violations = new LinkedHashSet<>(Arrays.asList(
                violation("name", "must not be blank"), violation("age", "must be positive")));
        ConstraintViolationException e = new ConstraintViolationException(violations);
        assertEquals("name: must not be blank, age: must be positive", e.getMessage());
        assertEquals(violations, e.getConstraintViolations());
    }

    @Test
    public void nullSetGivesNullMessage() {
        ConstraintViolationException e = new ConstraintViolationException(null);
        assertNull(e.getMessage());
        assertNull(e.getConstraintViolations());
    }
}
