/*
 * ThreadLocal whose starting value for each thread comes from the supplier, which is called lazily
 * on that thread's first get.
 */
package unnamed;

import java.util.function.Supplier;

public final class SupplierThreadLocal<T> extends ThreadLocal<T>
{
    public final Supplier<? extends T> supplier;
    
    public SupplierThreadLocal(final Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }
    
    @Override
    public T initialValue() {
        return this.supplier.get();
    }
}
