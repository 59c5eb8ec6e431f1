package app.coin.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers a report service listener's calls by calling the method of the same name and parameters on the given target.
 */
public class ServiceInvocationHandler implements InvocationHandler {
    public final Object target;

    public ServiceInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
    }
}
