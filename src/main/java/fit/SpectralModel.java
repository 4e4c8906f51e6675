package fit;

import java.util.Enumeration;

import spectrum.ContinuousIntensity;

/**
 * An interface for access to a spectral model: its intensity,
 * identification strings, fit parameters and residuals.
 */
public interface SpectralModel {

  /** Return current spectrum model. */
  public ContinuousIntensity getContinuousIntensity();

	/** Return the current data identification string. */
	public String getDQID();

	/** Return an object identification string for the current model. */
	public String getDataID();

	/** Return current model fit parameters. */
	public FitParameters getFitParameters();

	/** Get model list. */
	public Enumeration getModelList();

	/** Return model residuals. */
	public double[] getResiduals();

	/** Set the current model to a given name. */
  public void selectModel(String id);

	/** Set model fit parameters. */
	public void setFitParameters(FitParameters fit_parameters);

}
