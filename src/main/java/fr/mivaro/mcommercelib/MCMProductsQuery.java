package fr.mivaro.mcommercelib;
public class MCMProductsQuery implements java.io.Serializable {}
