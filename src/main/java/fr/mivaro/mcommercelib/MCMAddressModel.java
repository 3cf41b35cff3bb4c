package fr.mivaro.mcommercelib;
public class MCMAddressModel implements java.io.Serializable {}
