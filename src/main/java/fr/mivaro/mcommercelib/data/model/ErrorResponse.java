package fr.mivaro.mcommercelib.data.model;
public class ErrorResponse {}
