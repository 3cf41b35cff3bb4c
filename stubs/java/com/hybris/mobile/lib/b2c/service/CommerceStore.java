/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * The commerce backend behind B2CServiceHelper, kept in memory for the process: the catalogue read
 * from the class-path data file /hybris/catalog.json (categories, products, sorts, vouchers,
 * delivery modes, countries), then carts, user addresses, orders and stock alerts. Refusals are
 * thrown as Failure and reach the receiver as an ErrorList. */
package com.hybris.mobile.lib.b2c.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hybris.mobile.lib.commerce.data.EmptyResponse;
import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.error.Error;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.BillOrder;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.data.order.DeliveryMode;
import com.hybris.mobile.lib.commerce.data.order.DeliveryModeList;
import com.hybris.mobile.lib.commerce.data.order.Order;
import com.hybris.mobile.lib.commerce.data.order.OrderEntry;
import com.hybris.mobile.lib.commerce.data.order.OrderHistory;
import com.hybris.mobile.lib.commerce.data.order.OrderHistoryList;
import com.hybris.mobile.lib.commerce.data.order.PaymentDetails;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.data.search.facetdata.Facet;
import com.hybris.mobile.lib.commerce.data.search.facetdata.FacetValue;
import com.hybris.mobile.lib.commerce.data.search.facetdata.ProductSearchPage;
import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.Country;
import com.hybris.mobile.lib.commerce.data.user.CountryList;
import com.hybris.mobile.lib.commerce.data.voucher.Voucher;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.hybris.mobile.lib.commerce.query.QueryProducts;
import com.hybris.mobile.lib.commerce.query.SpecificUser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as the backend itself, holding all state in static fields for the life of the process:
 * carts by guid, the user-to-cart link, address books and order lists by user id, and stock
 * alerts. The catalogue beside them is parsed once, on first use, by catalog(). B2CServiceHelper
 * calls the package-private methods from its main-looper tasks, and refusals leave as Failure.
 * Cart, address and order codes all come from one counter through nextCode, so each is distinct
 * within the process. Placing an order lowers stock in the loaded catalogue, which reset leaves as
 * it is.
 */
public final class CommerceStore {

    private static final String DATA = "/hybris/catalog.json";
    private static final String SERVER = "http://127.0.0.1:8765/";
    private static final String ALL_CATEGORIES = "allCategories";
    private static final String FAMILY = "famille";
    private static final int PAGE_SIZE = 20;

    private static Catalog catalog;
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    private static final Map<String, Cart> CARTS = new HashMap<>();
    private static final Map<String, String> USER_CARTS = new HashMap<>();
    private static final Map<String, List<Address>> ADDRESSES = new HashMap<>();
    private static final Map<String, List<Order>> ORDERS = new HashMap<>();
    private static final List<Map<String, String>> STOCK_ALERTS = new ArrayList<>();
    private static int sequence;

    /** The catalogue data file. */
    private static final class Catalog {
        CategoryHierarchy category;
        List<Product> products;
        Map<String, String> sorts;
        List<Voucher> vouchers;
        List<DeliveryMode> deliveryModes;
        List<Country> countries;
    }

    /** A refused request. */
    static final class Failure extends RuntimeException {
        final ErrorList errors;

        Failure(String type, String message) {
            super(message);
            errors = new ErrorList(Collections.singletonList(new Error(type, message)));
        }
    }

    private CommerceStore() {
    }

    /** Forgets the carts, address books, orders and stock alerts, as a restarted backend. */
    public static synchronized void reset() {
        CARTS.clear();
        USER_CARTS.clear();
        ADDRESSES.clear();
        ORDERS.clear();
        STOCK_ALERTS.clear();
    }

    /** The stock alerts asked so far (e-mail, names and "productCode"). */
    public static List<Map<String, String>> stockAlerts() {
        return STOCK_ALERTS;
    }

    private static synchronized Catalog catalog() {
        if (catalog == null) {
            try (Reader reader = new InputStreamReader(CommerceStore.class.getResourceAsStream(DATA), StandardCharsets.UTF_8)) {
                catalog = GSON.fromJson(reader, Catalog.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + DATA, e);
            }
        }
        return catalog;
    }

    private static String nextCode() {
        return String.format(Locale.ROOT, "%08d", 1000 + ++sequence);
    }

    // Catalogue

    static CategoryHierarchy category(String id) {
        CategoryHierarchy category = find(catalog().category, id);
        if (category == null) {
            throw new Failure("UnknownIdentifierError", "Category with code '" + id + "' not found!");
        }
        return category;
    }

    private static CategoryHierarchy find(CategoryHierarchy category, String idOrName) {
        if (category.getId().equals(idOrName) || category.getName().equals(idOrName)) {
            return category;
        }
        for (CategoryHierarchy sub : category.getSubcategories()) {
            CategoryHierarchy found = find(sub, idOrName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Ids and names of the categories holding the product, with all their parents. */
    private static Set<String> categoriesOf(Product product) {
        Set<String> all = new HashSet<>();
        addParents(catalog().category, product.getCategories(), new ArrayList<>(), all);
        return all;
    }

    private static void addParents(CategoryHierarchy category, List<String> ids, List<CategoryHierarchy> path, Set<String> all) {
        path.add(category);
        if (ids.contains(category.getId())) {
            for (CategoryHierarchy c : path) {
                all.add(c.getId());
                all.add(c.getName());
            }
        }
        for (CategoryHierarchy sub : category.getSubcategories()) {
            addParents(sub, ids, path, all);
        }
        path.remove(path.size() - 1);
    }

    static Product product(String code) {
        for (Product product : catalog().products) {
            if (product.getCode().equals(code)) {
                return product;
            }
        }
        throw new Failure("UnknownIdentifierError", "Product with code '" + code + "' not found!");
    }

    /**
     * Free text matches name, description and code (every word). Filters: allCategories values
     * must all hold the product (a category by id or name), values of another key (famille) are
     * alternatives. Facets are counted on the whole result, sorts follow "field-asc|desc".
     */
    static ProductSearchPage search(QueryProducts query) {
        String[] parts = query.getQuery() == null ? new String[]{""} : query.getQuery().split(":", -1);
        String text = parts[0].trim().toLowerCase(Locale.ROOT);
        String sort = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : query.getSort();
        Map<String, List<String>> filters = new LinkedHashMap<>();
        for (int i = 2; i + 1 < parts.length; i += 2) {
            if (!parts[i + 1].isEmpty()) {
                filters.computeIfAbsent(parts[i], k -> new ArrayList<>()).add(parts[i + 1]);
            }
        }

        List<Product> found = new ArrayList<>();
        for (Product product : catalog().products) {
            if (matchesText(product, text) && matchesFilters(product, filters)) {
                found.add(product);
            }
        }
        Comparator<Product> order = comparator(sort);
        if (order != null) {
            Collections.sort(found, order);
        }

        List<Sort> sorts = new ArrayList<>();
        for (Map.Entry<String, String> s : catalog().sorts.entrySet()) {
            sorts.add(new Sort(s.getKey(), s.getValue(), s.getKey().equals(sort)));
        }

        int size = query.getPageSize() > 0 ? query.getPageSize() : PAGE_SIZE;
        int page = Math.max(query.getCurrentPage(), 0);
        List<Product> onPage = found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()));
        return new ProductSearchPage(new ArrayList<>(onPage), sorts, facets(query.getQuery(), found, filters),
                new ProductSearchPage.Pagination(found.size(), page, (found.size() + size - 1) / size));
    }

    private static boolean matchesText(Product product, String text) {
        String haystack = (product.getName() + " " + product.getDescription() + " " + product.getCode()).toLowerCase(Locale.ROOT);
        for (String word : text.split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesFilters(Product product, Map<String, List<String>> filters) {
        for (Map.Entry<String, List<String>> filter : filters.entrySet()) {
            if (filter.getKey().equals(ALL_CATEGORIES)) {
                if (!categoriesOf(product).containsAll(filter.getValue())) {
                    return false;
                }
            } else if (!filter.getKey().equals(FAMILY) || !filter.getValue().contains(product.getFamille().getLabel())) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<Product> comparator(String sort) {
        if (sort == null || !sort.contains("-")) {
            return null;
        }
        Comparator<Product> order;
        switch (sort.substring(0, sort.lastIndexOf('-'))) {
            case "name":
                order = Comparator.comparing(Product::getName, String.CASE_INSENSITIVE_ORDER);
                break;
            case "price":
                order = Comparator.comparing(p -> p.getPrice().getValue());
                break;
            case "dateEmissionLegale":
                order = Comparator.comparing(Product::getDateEmissionLegale, Comparator.nullsFirst(Comparator.naturalOrder()));
                break;
            case "nombreCommandes":
                order = Comparator.comparingInt(Product::getNombreCommandes);
                break;
            default:
                return null;
        }
        return sort.endsWith("-desc") ? order.reversed() : order;
    }

    /** Subcategories of the filtered categories (or of the main one), and the product families. */
    private static List<Facet> facets(String query, List<Product> found, Map<String, List<String>> filters) {
        String base = query == null ? "" : query;
        List<String> selectedCategories = filters.containsKey(ALL_CATEGORIES) ? filters.get(ALL_CATEGORIES)
                : Collections.singletonList(catalog().category.getId());
        Map<String, Long> categoryCounts = new LinkedHashMap<>();
        for (String selected : selectedCategories) {
            CategoryHierarchy parent = find(catalog().category, selected);
            for (CategoryHierarchy sub : parent == null ? Collections.<CategoryHierarchy>emptyList() : parent.getSubcategories()) {
                long count = 0;
                for (Product product : found) {
                    count += categoriesOf(product).contains(sub.getId()) ? 1 : 0;
                }
                if (count > 0) {
                    categoryCounts.put(sub.getName(), count);
                }
            }
        }
        Map<String, Long> familyCounts = new LinkedHashMap<>();
        for (Product product : found) {
            familyCounts.merge(product.getFamille().getLabel(), 1L, Long::sum);
        }
        List<Facet> facets = new ArrayList<>();
        addFacet(facets, ALL_CATEGORIES, false, categoryCounts, filters, base);
        addFacet(facets, FAMILY, true, familyCounts, filters, base);
        return facets;
    }

    private static void addFacet(List<Facet> facets, String key, boolean multiSelect, Map<String, Long> counts,
                                 Map<String, List<String>> filters, String base) {
        List<FacetValue> values = new ArrayList<>();
        for (Map.Entry<String, Long> count : counts.entrySet()) {
            FacetValue value = new FacetValue();
            value.setName(count.getKey());
            value.setCount(count.getValue());
            value.setSelected(filters.containsKey(key) && filters.get(key).contains(count.getKey()));
            value.setQuery(value.getSelected() ? base : base + ":" + key + ":" + count.getKey());
            values.add(value);
        }
        if (!values.isEmpty()) {
            facets.add(new Facet(key, multiSelect, true, values));
        }
    }

    static EmptyResponse alertUser(String productCode, Map<String, String> params) {
        product(productCode);
        Map<String, String> alert = new HashMap<>(params);
        alert.put("productCode", productCode);
        STOCK_ALERTS.add(alert);
        return new EmptyResponse();
    }

    static CountryList countries() {
        return new CountryList(catalog().countries);
    }

    static DeliveryModeList deliveryModes() {
        return new DeliveryModeList(catalog().deliveryModes);
    }

    // Carts

    /** A new empty cart, on the first (standard) delivery mode. */
    static Cart newCart() {
        Cart cart = new Cart(nextCode(), UUID.randomUUID().toString(), catalog().deliveryModes.get(0));
        CARTS.put(cart.getGuid(), cart);
        return cart;
    }

    static Cart cartByGuid(String guid) {
        return CARTS.get(guid);
    }

    static Cart userCart(String userId) {
        Cart cart = CARTS.get(USER_CARTS.get(userId));
        if (cart == null) {
            cart = newCart();
            USER_CARTS.put(userId, cart.getGuid());
        }
        return cart;
    }

    /** Moves the old cart's entries and vouchers into the target cart, then drops the old cart. */
    static void mergeCart(String oldGuid, Cart target) {
        Cart old = CARTS.get(oldGuid);
        if (target == null || old == null || old == target) {
            throw new Failure("CartError", "No carts to merge");
        }
        CARTS.remove(oldGuid);
        for (OrderEntry entry : old.getEntries()) {
            addEntry(target, entry.getProduct().getCode(), entry.getQuantity());
        }
        for (Voucher voucher : old.getAppliedVouchers()) {
            if (!hasVoucher(target, voucher.getCode())) {
                target.getAppliedVouchers().add(voucher);
            }
        }
    }

    private static long stockOf(Product product) {
        return product.getStock() == null || product.getStock().getStockLevel() == null ? 0 : product.getStock().getStockLevel();
    }

    /** Adds to the product's entry, up to the stock. */
    static CartModification addEntry(Cart cart, String code, long quantity) {
        Product product = product(code);
        if (quantity <= 0) {
            throw new Failure("ValidationError", "Quantity must be positive");
        }
        OrderEntry entry = null;
        for (OrderEntry e : cart.getEntries()) {
            entry = e.getProduct().getCode().equals(code) ? e : entry;
        }
        long before = entry == null ? 0 : entry.getQuantity();
        long after = Math.min(before + quantity, stockOf(product));
        if (entry == null) {
            entry = new OrderEntry(product, after);
            if (after > 0) {
                cart.getEntries().add(entry);
                entry.setEntryNumber(cart.getEntries().size() - 1);
            }
        }
        entry.setQuantity(after);
        return new CartModification(entry, after - before, after == before, after > before && after < before + quantity);
    }

    /** Sets the entry's quantity, up to the stock; 0 removes it. */
    static CartModification updateEntry(Cart cart, String entryNumber, long quantity) {
        List<OrderEntry> entries = cart.getEntries();
        int number;
        try {
            number = Integer.parseInt(entryNumber);
        } catch (NumberFormatException e) {
            number = -1;
        }
        if (number < 0 || number >= entries.size()) {
            throw new Failure("CartEntryError", "Entry '" + entryNumber + "' not found");
        }
        OrderEntry entry = entries.get(number);
        long before = entry.getQuantity();
        long after = Math.min(Math.max(quantity, 0), stockOf(entry.getProduct()));
        entry.setQuantity(after);
        if (after == 0) {
            entries.remove(number);
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).setEntryNumber(i);
            }
        }
        return new CartModification(entry, after - before, quantity > 0 && after == 0, after < quantity);
    }

    private static boolean hasVoucher(Cart cart, String code) {
        for (Voucher voucher : cart.getAppliedVouchers()) {
            if (voucher.getCode().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    static EmptyResponse applyVoucher(Cart cart, String code) {
        if (hasVoucher(cart, code)) {
            throw new Failure("VoucherOperationError", "Voucher '" + code + "' is already applied");
        }
        for (Voucher voucher : catalog().vouchers) {
            if (voucher.getCode().equalsIgnoreCase(code)) {
                cart.getAppliedVouchers().add(voucher);
                return new EmptyResponse();
            }
        }
        throw new Failure("VoucherOperationError", "Voucher '" + code + "' is not valid");
    }

    static EmptyResponse removeVoucher(Cart cart, String code) {
        if (!cart.getAppliedVouchers().removeIf(voucher -> voucher.getCode().equalsIgnoreCase(code))) {
            throw new Failure("VoucherOperationError", "Voucher '" + code + "' is not applied");
        }
        return new EmptyResponse();
    }

    static EmptyResponse setDeliveryMode(Cart cart, String code) {
        for (DeliveryMode mode : catalog().deliveryModes) {
            if (mode.getCode().equals(code)) {
                cart.setDeliveryMode(mode);
                return new EmptyResponse();
            }
        }
        throw new Failure("UnsupportedDeliveryModeError", "Delivery mode '" + code + "' is not supported");
    }

    // Addresses, payment, orders

    /** A new address copied from the given one, with an id; postal code and town are required. */
    private static Address newAddress(Address from, String id) {
        if (from == null || isEmpty(from.getPostalCode()) || isEmpty(from.getTown())) {
            throw new Failure("ValidationError", "Address: postal code and town are required");
        }
        Address address = GSON.fromJson(GSON.toJson(from, Address.class), Address.class);
        address.setId(id != null ? id : "A" + nextCode());
        return address;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static List<Address> addressesOf(String userId) {
        return ADDRESSES.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static boolean isAnonymous(String userId) {
        return SpecificUser.UserId.ANONYMOUS.getValue().equals(userId);
    }

    static Address addUserAddress(String userId, QueryAddress query) {
        Address address = newAddress(query, null);
        addressesOf(userId).add(address);
        return address;
    }

    static EmptyResponse replaceUserAddress(String userId, QueryAddress query) {
        List<Address> addresses = addressesOf(userId);
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId().equals(query.getId())) {
                addresses.set(i, newAddress(query, query.getId()));
                return new EmptyResponse();
            }
        }
        throw new Failure("UnknownIdentifierError", "Address '" + query.getId() + "' not found");
    }

    /** The cart's delivery address; also kept in the user's address book when asked. */
    static Address setDeliveryAddress(Cart cart, String userId, QueryAddress query) {
        Address address = newAddress(query, null);
        cart.setDeliveryAddress(address);
        if (query.isVisibleInAddressBook() && !isAnonymous(userId)) {
            addressesOf(userId).add(address);
        }
        return address;
    }

    static PaymentDetails setPayment(Cart cart, Address billingAddress) {
        PaymentDetails payment = new PaymentDetails(newAddress(billingAddress, null));
        cart.setPaymentInfo(payment);
        return payment;
    }

    /** Turns the cart into an order waiting for payment, taking its quantities out of stock; the session then starts a new cart. */
    static Order placeOrder(Cart cart, String userId, boolean termsChecked) {
        if (!termsChecked) {
            throw new Failure("ValidationError", "The terms must be accepted");
        }
        if (cart.getEntries().isEmpty() || cart.getDeliveryAddress() == null) {
            throw new Failure("CartError", cart.getEntries().isEmpty() ? "The cart is empty" : "No delivery address");
        }
        for (OrderEntry entry : cart.getEntries()) {
            entry.getProduct().getStock().setStockLevel(Math.max(0, stockOf(entry.getProduct()) - entry.getQuantity()));
        }
        String code = nextCode();
        Order order = new Order(cart, code, "En attente de paiement", "F" + code, paymentForm(code, cart));
        ORDERS.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, order);
        CARTS.remove(cart.getGuid());
        USER_CARTS.remove(userId);
        return order;
    }

    /** The payment choices page: a form posting the order to the payment stand-in, one image button per card. */
    private static String paymentForm(String code, Cart cart) {
        StringBuilder html = new StringBuilder("<html><body><form method=\"post\" action=\"" + SERVER + "payment/" + code + "\">")
                .append("<input type=\"hidden\" name=\"orderCode\" value=\"").append(code).append("\"/>")
                .append("<input type=\"hidden\" name=\"amount\" value=\"").append(cart.getTotalPriceWithTax().getValue().toPlainString())
                .append("\"/><input type=\"hidden\" name=\"currency\" value=\"EUR\"/>");
        for (String card : new String[]{"CB", "VISA", "MASTERCARD"}) {
            html.append("<input type=\"image\" name=\"").append(card).append("\" alt=\"").append(card).append("\"/>");
        }
        return html.append("</form></body></html>").toString();
    }

    /** The payment stand-in's hook: a paid order is no longer waiting for its payment. */
    public static synchronized void orderPaid(String code) {
        for (List<Order> orders : ORDERS.values()) {
            for (Order order : orders) {
                if (order.getCode().equals(code)) {
                    order.setStatusDisplay("Payée");
                }
            }
        }
    }

    static OrderHistoryList orders(String userId) {
        List<OrderHistory> history = new ArrayList<>();
        for (Order order : ORDERS.getOrDefault(userId, Collections.<Order>emptyList())) {
            history.add(new OrderHistory(order));
        }
        return new OrderHistoryList(history);
    }

    static Order order(String userId, String code) {
        for (Order order : ORDERS.getOrDefault(userId, Collections.<Order>emptyList())) {
            if (order.getCode().equals(code)) {
                return order;
            }
        }
        throw new Failure("UnknownIdentifierError", "Order with code '" + code + "' not found!");
    }

    static BillOrder bill(String userId, String code) {
        return new BillOrder(SERVER + "hybris/invoice/" + order(userId, code).getInvoiceID() + ".pdf");
    }
}
