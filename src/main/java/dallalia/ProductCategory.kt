package dallalia

/**
 * The store category a queried sku was found in.
 */
enum class ProductCategory {
    MANAGED_PRODUCT,
    SUBSCRIPTION,
}
