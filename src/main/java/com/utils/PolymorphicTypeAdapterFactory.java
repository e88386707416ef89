package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * A factory for polymorphic type adapters used with Gson serialization.
 * This factory implements {@link TypeAdapterFactory} and provides a way
 * to handle type hierarchies for serialization and deserialization
 * by storing type information in the JSON output.
 *
 * Methods:
 * - create: Creates a TypeAdapter for a given TypeToken.
 * - resolveAdapter: Resolves the appropriate TypeAdapter for a polymorphic type.
 * - hasPolymorphicAnnotation: Checks for the presence of a specific annotation
 *   indicating polymorphism.
 *
 * The TypeAdapter implementation within this factory handles the actual
 * serialization and deserialization logic, including adding type information
 * to JSON objects during serialization and using that information to
 * determine the correct type during deserialization.
 * </pre>
 */
public final class PolymorphicTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Added to serialized objects and removed again on read. Its value is the fully qualified
     * runtime class name.
     */
    private static final String TYPE_KEY = "@type";

    /**
     * Filled only by resolveAdapter, and only for marked types. read() checks adaptersByName
     * before loading any class by name.
     */
    private final Map<String, TypeAdapter<?>> adaptersByName = new ConcurrentHashMap<>();
    private final Map<Class<?>, TypeAdapter<?>> adaptersByType = new ConcurrentHashMap<>();

    /**
     * Claims every type Gson asks for. nullSafe() writes JSON null for a null value without
     * calling write(), so write() always gets a non-null value.
     */
    @Override
    public <T> @NonNull TypeAdapter<T> create(final @NonNull Gson gson, final @NonNull TypeToken<T> type) {
        return new PolymorphicAdapter<>(gson, type).nullSafe();
    }

    /**
     * Returns the adapter that comes after this factory, so the result never wraps back into
     * PolymorphicAdapter and recurses.
     */
    @SuppressWarnings("unchecked")
    private <TT> @Nullable TypeAdapter<TT> resolveAdapter(final @NonNull Gson gson, final @NonNull TypeToken<TT> typeToken) {
        final Class<? super TT> typeClass = typeToken.getRawType();
        // isAssignableFrom is false only for primitive classes such as int.class. Those take
        // Gson's plain adapter.
        if (Object.class.isAssignableFrom(typeClass)) {
            if (hasPolymorphicAnnotation(typeClass)) {
                // Marked types cache their delegate under both the class and its name. Two threads
                // may both miss here, and each then stores a delegate for the same type.
                TypeAdapter<TT> adapter = (TypeAdapter<TT>) adaptersByType.get(typeClass);
                if (adapter == null) {
                    adapter = gson.getDelegateAdapter(this, typeToken);
                    adaptersByName.put(typeClass.getName(), adapter);
                    adaptersByType.put(typeClass, adapter);
                }
                return adapter;
            }
            // Unmarked types are not cached, so the delegate is looked up on every call.
            return gson.getDelegateAdapter(this, typeToken);
        } else {
            return gson.getAdapter(typeToken);
        }
    }

    /**
     * Walks the superclass chain only, so a marker on an interface is not seen. A null class ends
     * the walk with false; that is reached above Object and for interfaces.
     */
    private static <T> boolean hasPolymorphicAnnotation(final @Nullable Class<T> clazz) {
        if (clazz != null) {
            if (clazz.getAnnotation(RuntimeTypeMarker.class) != null) {
                return true;
            } else {
                return hasPolymorphicAnnotation(clazz.getSuperclass());
            }
        } else {
            return false;
        }
    }

    private class PolymorphicAdapter<T> extends TypeAdapter<T> {

        private final Gson gson;
        private final TypeToken<T> typeToken;

        PolymorphicAdapter(final @NonNull Gson gson, final @NonNull TypeToken<T> type) {
            this.gson = gson;
            this.typeToken = type;
        }

        @SuppressWarnings({"unchecked", "checkstyle:Indentation"})
        @Override
        public T read(final @NonNull JsonReader in) {
            // The whole value is buffered as a tree, so the type label can be read before an
            // adapter is chosen.
            final JsonElement tree = Streams.parse(in);
            if (tree.isJsonObject()) {
                // remove() takes the label out of the tree, so the chosen delegate never sees
                // "@type" as a field.
                final JsonElement labelElement = tree.getAsJsonObject().remove(TYPE_KEY);
                if (labelElement != null) {
                    // getAsString throws if the label is an object or an array.
                    final String typeName = labelElement.getAsString();
                    @SuppressWarnings("unchecked") TypeAdapter<T> adapter = (TypeAdapter<T>) adaptersByName.get(typeName);
                    if (adapter == null) {
                        final Class<?> clazz;
                        try {
                            // initialize=false loads the class without running its static
                            // initializer. That happens before the checks below decide the class
                            // may be used.
                            clazz = Class.forName(typeName, false, PolymorphicTypeAdapterFactory.class.getClassLoader());
                        } catch (final ClassNotFoundException e) {
                            throw new JsonParseException("Cannot find class " + typeName, e);
                        }
                        // The named class must be a subtype of the requested type. It must also
                        // carry the marker, on itself or a superclass; anything else is refused.
                        if (!typeToken.getRawType().isAssignableFrom(clazz) || !hasPolymorphicAnnotation(clazz)) {
                            throw new JsonParseException("cannot deserialize subtype named " + typeName
                                    + " as " + typeToken);
                        }
                        // This also registers the class under its name, so the next read of the
                        // same label skips Class.forName.
                        adapter = resolveAdapter(gson, (TypeToken<T>) TypeToken.get(clazz));
                        if (adapter == null) {
                            throw new JsonParseException("cannot deserialize subtype named "
                                    + typeName + "; did you forget to register a subtype?");
                        }
                    }
                    return adapter.fromJsonTree(tree);
                }
            } else if (tree.isJsonNull()) {
                return null;
            }
            // otherwise treat it like a regular subtype
            final TypeAdapter<T> adapter = gson.getDelegateAdapter(PolymorphicTypeAdapterFactory.this, typeToken);
            if (adapter == null) {
                throw new JsonParseException("cannot deserialize subtype " + typeToken);
            }
            return adapter.fromJsonTree(tree);
        }

        @SuppressWarnings({"unchecked", "checkstyle:Indentation"})
        @Override
        public void write(final @NonNull JsonWriter out, final @NonNull T value) throws IOException {
            // The adapter is chosen from the runtime class, not the declared type, so a subclass's
            // own fields are written.
            final Class<?> typeClass = value.getClass();
            final TypeAdapter<T> adapter = (TypeAdapter<T>) resolveAdapter(gson, TypeToken.get(typeClass));
            if (adapter == null) {
                throw new JsonParseException("cannot serialize " + typeClass
                        + "; did you forget to register a subtype?");
            }
            final JsonElement tree = adapter.toJsonTree(value);
            // Only objects of marked types get a label. Arrays, primitives and unmarked types are
            // written exactly as the delegate produced them.
            if (tree.isJsonObject() && hasPolymorphicAnnotation(typeClass)) {
                // A fresh object puts "@type" ahead of the delegate's fields. If the delegate also
                // wrote an "@type" field, add() replaces the label with it.
                final JsonObject object = new JsonObject();
                object.add(TYPE_KEY, new JsonPrimitive(typeClass.getName()));
                for (final Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                    object.add(e.getKey(), e.getValue());
                }
                Streams.write(object, out);
            } else {
                Streams.write(tree, out);
            }
        }
    }
}
