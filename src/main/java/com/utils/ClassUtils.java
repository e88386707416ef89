/*
 * Resolves classes by name, reads and writes fields by reflection, finds and invokes constructors
 * and methods, keeps one lazily created instance per class, and tests assignability between
 * classes. Name lookups go through classCache, whose dispatcher calls forName, and forName returns
 * NullValue.class instead of throwing when a class cannot be loaded. createSingleton tries a
 * public static getInstance first and falls back to a matching constructor. getSingleton stores
 * that result in instanceCache under a per-class lock. Constructor and method matching both rely
 * on isSubclassOfAny, so an argument matches a parameter of the same class or a supertype.
 */
package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.LruCache2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * Utility class for dynamic loading, instantiation,
 * reflection, and type checking of classes.
 *
 * Key responsibilities:
 * - Class resolution and loading via name or type
 * - Reflection-based field access (static/instance)
 * - Constructor and method invocation
 * - Singleton management
 * - Type compatibility checks (subclass/superclass relations)
 * - Caching of classes, class names and singletons
 *
 * Uses internal caches for class objects, class names and
 * singletons to minimize reflection overhead.
 *
 * Logging and exception handling are integrated for debugging
 * and safety.
 * </pre>
 */
public class ClassUtils {

    private static final String TAG = "ClassUtils";

    /**
     * Keyed by class name. Its FunctionDispatcher selector 0 maps a name through forName, so a
     * name that fails to load maps to NullValue.class rather than to null.
     */
    private static final LruCache2<String, Class<?>> classCache = new LruCache2<>(new FunctionDispatcher(0));
    /**
     * Holds one instance per class for getSingleton. ConcurrentHashMap lets the unlocked first
     * read there see instances stored under the lock, and it rejects null values.
     */
    private static final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>(64);
    /**
     * Keyed by class. Selector 1 maps a class through getClassName, so entries hold short names
     * such as String or String[].
     */
    private static final LruCache2<Class<?>, String> nameCache = new LruCache2<Class<?>, String>(new FunctionDispatcher(1)).setSynchronized(true);

    public static Class forName(final String className) {
        return forNameOrFallback(className);
    }

    /**
     * Any Throwable from Class.forName is logged as a warning and replaced by NullValue.class,
     * including ClassNotFoundException and errors raised while linking or initializing the class,
     * so callers never get null or an exception from this path.
     */
    private static Class forNameOrFallback(final String className) {
        try {
            return Class.forName(className);
        } catch (final Throwable e) {
            Log.warn(TAG, e);
            // placeholder class for names that cannot be loaded
            return NullValue.class;
        }
    }

    public static String getClassName(final Class clazz) {
        return toClassName(clazz);
    }

    /**
     * Keeps the text after the last dot of the binary name, so java.lang.String gives String and
     * a.b.Outer$Inner gives Outer$Inner. For a String array, getName is [Ljava.lang.String;, the
     * tail is String;, trimming the semicolon leaves String, and the result is String[].
     */
    private static String toClassName(final Class clazz) {
        final String simpleName = StringUtils.substringAfterLast(clazz.getName(), '.');
        if (clazz.isArray()) {
            return StringUtils.trimChars(simpleName, ";")
                    .concat("[]");
        }
        return simpleName;
    }

    /**
     * @noinspection unchecked
     */
    @NonNull
    public static <T> T castUnchecked(final @NonNull Object obj) {
        return (T) obj;
    }

    /**
     *
     * @noinspection unchecked
     */
    public static <T> @NonNull T castTo(final @NonNull Object src, final @NonNull Class<T> clazz) {
        return (T) src;
    }

    public static <T> @Nullable T castOrNull(final @Nullable Object src) {
        return src == null ? null : (T) src;
    }

    /**
     * Returns the zero-based position, in iteration order, of the first element whose runtime
     * class is clazz or a subtype of it, or -1 if none matches. Every element must be non-null,
     * because getClass is called on it.
     */
    public static <T> int indexOfType(final @NonNull Collection<?> values, final @NonNull Class<T> clazz) {
        int index = 0;
        for (final Object src : values) {
            if (isSubclassOfAny(src.getClass(), clazz)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static <T> @Nullable Class<T> loadClass(final @Nullable String name) {
        // Looks the name up in classCache, whose dispatcher loads it with forName. castOrNull
        // passes a null cache result through as null.
        return (Class<T>) ObjectUtils.castOrNull(classCache.get(name));
    }

    public static @Nullable Field findFieldInClass(
            final @NonNull String className,
            final @NonNull String fieldName) {
        final Class clazz = loadClass(className);
        if (clazz != null) {
            return findField(clazz, fieldName);
        }
        return null;
    }

    public static @Nullable Field findField(
            final @NonNull Class<?> clazz,
            final @NonNull String fieldName) {
        try {
            // getDeclaredField searches only the fields this exact class declares, of any
            // visibility, and not inherited ones. A missing field throws NoSuchFieldException,
            // which is logged and turned into null.
            final Field field = clazz.getDeclaredField(fieldName);
            if (field != null) {
                // Lifts the language access check so the setters and getters below can reach
                // private fields.
                field.setAccessible(true);
            }
            return field;
        } catch (final Throwable e) {
            Log.error(TAG, e);
            return null;
        }
    }

    public static @NonNull String getCachedName(final @NonNull Class<?> clazz) {
        return nameCache.get(clazz);
    }

    public static boolean setStaticFieldByClassName(
            final @NonNull String className,
            final @NonNull String fieldName,
            final Object value) {
        final Field field = findFieldInClass(className, fieldName);
        if (field != null) {
            try {
                field.setAccessible(true);
                // The null receiver is how Field.set addresses a static field. An instance field
                // throws NullPointerException here, and a static final field throws
                // IllegalAccessException. Both are logged and reported as false.
                field.set(null, value);
                return true;
            } catch (final Throwable e) {
                Log.error(TAG, e);
                return false;
            }
        }
        return false;
    }

    public static boolean setFieldValue(
            final @NonNull Object object,
            final @NonNull String fieldName,
            final Object value) {
        // The field is looked up on the object's runtime class only, so a field declared in a
        // superclass is not found and the result is false.
        final Field field = findField(object.getClass(), fieldName);
        if (field != null) {
            try {
                field.setAccessible(true);
                field.set(object, value);
                return true;
            } catch (final Throwable e) {
                Log.error(TAG, e);
                return false;
            }
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "checkstyle:Indentation"})
    public static <T> @Nullable T getStaticFieldValue(
            final @NonNull String className,
            final @NonNull String fieldName) {
        final Field field = findFieldInClass(className, fieldName);
        if (field != null) {
            try {
                // A null return covers a missing field, a failed read and a field that holds null
                // alike, so callers cannot tell these cases apart.
                return (T) field.get(null);
            } catch (final Throwable e) {
                Log.error(TAG, e);
            }
        }
        return null;
    }

    public static <T> @Nullable T getFieldValue(
            final @NonNull Object object,
            final @NonNull String fieldName) {
        final Field field = findField(object.getClass(), fieldName);
        if (field != null) {
            try {
                return (T) field.get(object);
            } catch (final Throwable e) {
                Log.error(TAG, e);
            }
        }
        return null;
    }

    /**
     * Creates or retrieves a singleton instance of the given class.
     * <p>
     * The method first attempts to obtain the singleton through a static {@code getInstance} method
     * on the class (using reflection). If such a method does not exist, it falls back to creating
     * a new instance using the provided constructor arguments.
     * </p>
     *
     * @param clazz the class to instantiate or retrieve a singleton from
     * @param args  optional constructor or method arguments if a new instance must be created
     * @param <T>   the type of the class
     * @return the singleton or newly created instance of the given class
     * @throws IllegalAccessException    if access to constructors or methods is not permitted
     * @throws InstantiationException    if the class cannot be instantiated (e.g., abstract)
     * @throws NoSuchMethodException     if no matching constructor or {@code getInstance} method is found
     * @throws java.lang.reflect.InvocationTargetException if the underlying constructor throws an exception
     */
    public static <T> @NonNull T createSingleton(
            final @NonNull Class<T> clazz,
            final @Nullable Object... args)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        try {
            // Only NoSuchMethodException leads to the constructor path. An exception thrown inside
            // getInstance arrives as InvocationTargetException and propagates. The lookup uses the
            // arguments' exact runtime classes, so getInstance(Object) is not chosen for a String
            // argument.
            return invokeStaticMethod(clazz, "getInstance", args);
        } catch (final NoSuchMethodException e) {
            return newInstance2(clazz, args);
        }
    }

    public static <T> @NonNull T newInstance2(
            final @NonNull Class<T> clazz,
            final @Nullable Object... args)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        // With no arguments toClassArray yields null, and findConstructor turns that into a lookup
        // of the no-argument constructor.
        final Class<?>[] argClasses = toClassArray(args);
        final Constructor<T> constructor = findConstructor(clazz, argClasses);
        return constructor.newInstance(args);
    }

    @SuppressWarnings("unchecked")
    private static <T> @NonNull Constructor<T> findConstructor(
            final @NonNull Class<T> clazz,
            final @Nullable Class<?>... argClasses)
            throws NoSuchMethodException {
        // The scan takes the first declared constructor, in getDeclaredConstructors order, whose
        // arity matches and whose every parameter type accepts the argument's class. A boxed
        // Integer does not match an int parameter, because int.class is not assignable from
        // Integer.class. A null argument class never matches.
        if (argClasses != null && argClasses.length > 0) {
            for (final Constructor constructor : clazz.getDeclaredConstructors()) {
                final Class<?>[] paramClasses = constructor.getParameterTypes();
                if (paramClasses.length == argClasses.length) {
                    boolean match = true;
                    for (int i = 0; i < paramClasses.length; i++) {
                        if (!isSubclassOfAny(argClasses[i], paramClasses[i])) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return (Constructor<T>) constructor;
                    }
                }
            }
        }
        // Reached with no arguments or when the scan finds nothing. A null or empty array asks for
        // the no-argument constructor; otherwise the exact types must match or
        // NoSuchMethodException is thrown.
        return clazz.getDeclaredConstructor(argClasses);
    }

    @SuppressWarnings({"unchecked", "BlockedByBoolean"})
    public static @NonNull Method findMethod(
            final @NonNull Class<?> clazz,
            final @NonNull String methodName,
            final @Nullable Class<?>... paramClasses)
            throws NoSuchMethodException {
        if (CollectionUtils.isEmptyArray(paramClasses)) {
            return clazz.getMethod(methodName);
        } else {
            try {
                return clazz.getMethod(methodName, paramClasses);
            } catch (final NoSuchMethodException e) {
                // Fallback scan over public methods with this name and arity. A null entry in
                // paramClasses acts as a wildcard, and any other entry matches a parameter of the
                // same type or a supertype; for example, ArrayList.class matches a parameter
                // declared as List. The first match in getMethods order wins.
                for (final Method method : clazz.getMethods()) {
                    if (StringUtils.equalsNullSafe(method.getName(), methodName)) {
                        final Class<?>[] clazzParamClasses = method.getParameterTypes();
                        if (clazzParamClasses.length == paramClasses.length) {
                            boolean match = true;
                            for (int i = 0; i < clazzParamClasses.length; i++) {
                                if (paramClasses[i] != null
                                        && !isSubclassOfAny(paramClasses[i], clazzParamClasses[i])) {
                                    match = false;
                                    break;
                                }
                            }
                            if (match) {
                                return method;
                            }
                        }
                    }
                }
                throw new NoSuchMethodException(StringUtils.concat("Method ", methodName, " not found in class ", clazz.getName()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable T invokeMethod(
            final @NonNull Object object,
            final @NonNull String methodName,
            final @Nullable Object... args)
            throws IllegalAccessException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        Method method;
        try {
            // Unlike findMethod, this lookup needs the arguments' exact runtime classes, so a
            // method declared to take List is not found when an ArrayList is passed.
            method = object.getClass().getMethod(methodName, toClassArray(args));
        } catch (final NoSuchMethodException e) {
            Log.warn(TAG, "Method ", methodName, " not found in class ", object.getClass().getName());
            throw e;
        }
        return (T) method.invoke(object, args);
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable T invokeStaticMethod(
            final @NonNull Class<?> clazz,
            final @NonNull String methodName,
            final @Nullable Object... args)
            throws IllegalAccessException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
        Method method;
        try {
            method = clazz.getMethod(methodName, toClassArray(args));
        } catch (final NoSuchMethodException e) {
            Log.warn(TAG, "Method ", methodName, " not found in class ", clazz.getName());
            throw e;
        }
        // For a static method, Method.invoke ignores the receiver, so passing clazz does not
        // affect the call.
        return (T) method.invoke(clazz, args);
    }

    private static @Nullable Class<?>[] toClassArray(final @Nullable Object... args) {
        Class<?>[] classes = null;
        // When the arguments count as empty the result is null, which getMethod and
        // getDeclaredConstructor treat as an empty parameter list. A null argument leaves a null
        // slot in the array.
        if (!CollectionUtils.isEmptyArray(args)) {
            classes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                classes[i] = args[i] == null ? null : args[i].getClass();
            }
        }
        return classes;
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable T getSingletonByName(
            final @NonNull String className,
            final @Nullable Object... args) {
        // A class that the cache gives as null yields null here rather than an exception, but a
        // failure while creating the instance still throws from getSingleton.
        final Class clazz = loadClass(className);
        if (clazz != null) {
            return (T) getSingleton(clazz, args);
        }
        return null;
    }

    public static <T> @NonNull T getSingleton(
            final @NonNull Class<T> clazz,
            final @Nullable Object... args
    ) {
        // Double-checked creation: the unlocked read serves the common case, and the second read
        // under the lock on the Class object keeps two threads from both creating an instance. The
        // args count only on the first successful call; later calls return the cached instance
        // whatever they pass.
        T instance = (T) instanceCache.get(clazz);
        if (instance == null) {
            synchronized (clazz) {
                instance = (T) instanceCache.get(clazz);
                if (instance == null) {
                    try {
                        // Nothing is cached on failure, so a later call tries again. Reflection
                        // errors, and a NullPointerException from putting a null result into the
                        // map, are all rethrown as IllegalArgumentException.
                        instance = createSingleton(clazz, args);
                        instanceCache.put(clazz, instance);
                    } catch (final Exception e) {
                        Log.error(TAG, e);
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return instance;
    }

    public static boolean isSubclassOfAny(
            final @Nullable Class<?> clazz,
            final @NonNull Class<?>... baseClasses) {
        // True when clazz equals, extends or implements any of baseClasses; a null clazz or an
        // empty list gives false. For example, ArrayList.class against List.class and Map.class is
        // true through List.
        if (clazz != null) {
            for (final Class<?> clazzBase : baseClasses) {
                if (clazzBase.isAssignableFrom(clazz)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNamedSuperclassOfAny(
            final @Nullable String baseClassName,
            final @NonNull Class<?>... clazz) {
        // The named class plays the supertype role here: the result is true when it is assignable
        // from any of the given classes.
        final Class clazzBase = loadClass(baseClassName);
        return isSuperclassOfAny(clazzBase, clazz);
    }

    public static boolean isSuperclassOfAny(
            final @Nullable Class<?> clazzBase,
            final @NonNull Class<?>... clazz) {
        // Same relation as isSubclassOfAny with the roles swapped: the single class is the
        // supertype and the list holds candidate subtypes. A null base gives false.
        if (clazzBase != null) {
            for (final Class<?> candidate : clazz) {
                if (clazzBase.isAssignableFrom(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInstanceOfAny(
            final @Nullable Object object,
            final @NonNull Class<?>... clazz) {
        return (object != null) && isSubclassOfAny(object.getClass(), clazz);
    }

    public static boolean isNamedSubclassOfAny(
            final @Nullable String baseClassName,
            final @NonNull Class<?>... clazz) {
        // The named class plays the subtype role here: the result is true when it can be assigned
        // to any of the given classes.
        final Class clazzBase = loadClass(baseClassName);
        return isSubclassOfAny(clazzBase, clazz);
    }
}
