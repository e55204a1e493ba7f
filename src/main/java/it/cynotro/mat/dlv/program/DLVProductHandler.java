package it.cynotro.mat.dlv.program;

/**
 * A product handler that collects a DLV program.
 */
public interface DLVProductHandler extends ProductHandler {
}
