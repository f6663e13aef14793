// Stand-in for Forge's LazyOptional: a value made on first use, until it is invalidated.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T resolveValue() {
        if (!valid || supplier == null) return null;
        // A null from the supplier counts as absent and is asked for again next time, unlike
        // Forge, which throws.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return resolveValue() != null; }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = resolveValue();
        if (v != null) consumer.accept(v);
    }

    public T orElse(T other) {
        T v = resolveValue();
        return v != null ? v : other;
    }

    public void invalidate() { valid = false; }
}
