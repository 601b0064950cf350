/*
 * Supplies fixed iterators of kotlinx coroutines service implementations, each holding a single
 * Android instance: a main-dispatcher factory and an exception pre-handler. Both methods build a
 * new instance on every call and rethrow any construction failure as ServiceConfigurationError,
 * the error type a ServiceLoader lookup raises.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServices {
	public static Iterator mainDispatcherFactories() {
		try {
		    return Arrays.asList(new MainDispatcherFactory[]{new kotlinx.coroutines.android.AndroidDispatcherFactory()}).iterator();
		} catch (Throwable e) {
		      throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}
	
	public static Iterator exceptionHandlers() {
		try {
		
		    return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
		} catch (Throwable e) {
		      throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}
	
}
