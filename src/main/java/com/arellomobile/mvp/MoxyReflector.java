package com.arellomobile.mvp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moxy's reflector, which its annotation processor generates: it hands MvpPresenter the view
 * state of a presenter ({@code <View>$$State} of the view type the presenter is declared with),
 * MvpProcessor the presenter binders of a view ({@code <View>$$PresentersBinder} or {@code <View>PresentersBinder}) and the view
 * commands their strategies. Written by hand; the classes are looked up by those names.
 */
public final class MoxyReflector {

    private static final Map<Class<?>, Object> sStrategies = new HashMap<>();

    public static Object getViewState(Class<?> presenterClass) {
        Class<?> viewClass = findViewClass(presenterClass);
        if (viewClass == null) {
            return null;
        }
        Object state = newInstance(viewClass.getName() + "$$State");
        return state != null ? state : newInstance(viewClass.getName() + "State");
    }

    /** The binders of the view's class and of each superclass with its own, as the generated reflector lists them. */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        List<Object> binders = new ArrayList<>(1);
        for (Class<?> c = delegated; c != null && c != Object.class; c = c.getSuperclass()) {
            Object binder = newInstance(c.getName() + "$$PresentersBinder");
            if (binder == null) {
                binder = newInstance(c.getName() + "PresentersBinder");
            }
            if (binder != null) {
                binders.add(binder);
            }
        }
        return binders.isEmpty() ? null : Collections.unmodifiableList(binders);
    }

    public static Object getStrategy(Class<?> strategyClass) {
        synchronized (sStrategies) {
            Object strategy = sStrategies.get(strategyClass);
            if (strategy == null) {
                try {
                    strategy = strategyClass.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can't create strategy " + strategyClass, e);
                }
                sStrategies.put(strategyClass, strategy);
            }
            return strategy;
        }
    }

    /** The view type argument given to MvpPresenter somewhere up the presenter's hierarchy. */
    private static Class<?> findViewClass(Class<?> presenterClass) {
        for (Class<?> c = presenterClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length == 1 && args[0] instanceof Class && MvpView.class.isAssignableFrom((Class<?>) args[0])) {
                    return (Class<?>) args[0];
                }
            }
        }
        return null;
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + className, e);
        }
    }
}
