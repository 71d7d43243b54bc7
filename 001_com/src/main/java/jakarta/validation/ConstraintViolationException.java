/*
 * Validation exception that carries a set of constraint violations. The one-argument constructor
 * builds its message by joining each violation as "path: message" with ", ", for example "name:
 * must not be null, age: too small". The two-argument constructor stores a HashSet copy of the
 * given set, or null when the set is null.
 */
package jakarta.validation;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class ConstraintViolationException extends ValidationException {

	private final Set<ConstraintViolation<?>> constraintViolations;

	//在调用本类中的其他构造器
	public ConstraintViolationException(Set<? extends ConstraintViolation<?>> constraintViolations) {
		// A null set produces a null message here rather than throwing.
		this( constraintViolations != null
				? toString( constraintViolations )
				: null, constraintViolations );
	}

	//message：异常信息   
	public ConstraintViolationException(
			String message, Set<? extends ConstraintViolation<?>> constraintViolations) {
		super( message );
		this.constraintViolations = constraintViolations == null
				? null
				: new HashSet<>( constraintViolations );
	}

	public Set<ConstraintViolation<?>> getConstraintViolations() {
		return constraintViolations;
	}

	/**
	 * A null entry in the set is rendered as the text "null".
	 */
	private static String toString(Set<? extends ConstraintViolation<?>> constraintViolations) {

		return constraintViolations.stream()
				.map( cv -> cv == null
						? "null"
						: cv.getPropertyPath() + ": " + cv.getMessage() )
				.collect( Collectors.joining( ", " ) );
	}

}
