package fit;

import java.awt.Component;

import javax.swing.JLabel;

import spectrum.function.ComponentDatabase;
import spectrum.function.Parameter;

import util.Command;
import util.KeyedVector;

/** 
 *  This class represents a generic minimization algorithm;
 *  it is to be inherited by classes like LevenbergMarquardt.
 */
public abstract class MinimizationAlgorithm implements Cloneable 
{
	/** Stopped but no iteration yet, or reset. */
	public static final int STOPPED_AT_BEGINNING = 0;
	/** Stopped midway the iterations. */
	public static final int STOPPED_MIDWAY       = 1;
	/** Running. */
	public static final int RUNNING              = 2;

	/** Name of algorithm. */
	protected String name;
	/** Number of parameters. */
	protected int npar;
	/** Parameters (vector). */
	protected KeyedVector pars;
	/** Component database. */
	protected ComponentDatabase cdb;
	/** Non-fixed parameters. */
	protected Parameter[] nfpar;
	/** Number of non-fixed parameters. */
	protected int nvp;
	
	/** X-values. */
	protected double[] xdata = null;
	/** Y-values. */
	protected double[] ydata = null;
	/** Errors. */
	protected double[] errdata = null;

	/** Reference component. */
	protected Component ref_component = null;

	/** Reporting widgets. */
	protected JLabel iter_widget, chisq_widget, tol_widget, report_widget;

	/** Saved parameters. */
	protected Parameter[] savepars = null;

	/** If true, fit using RMS instead of chi^2. */
	protected boolean do_rms = true;

	/** Working array (y=f(x)). */
	protected double[] y_work;

	/** Iteration. */
	protected int iteration;

	/** Number of iterations to perform. */
	protected int niter;

	/** First iteration. */
	protected int iter1;

	/** If true, this method has been initialized. */
	protected boolean initialized;

	/** If true, perform a single step only. */
	private boolean single_step;

	/** Command for tool to receive notification if running or stopped. 
	 * If non-null, this object is notified with the following possible values: 
	 *    LevenbergMarquardt.STOPPED_AT_BEGINNING, LevenbergMarquardt.STOPPED_MIDWAY
	 * or LevenbergMarquardt.RUNNING.
	 */
	protected Command thread_status = null;

	/** Executing thread. */
	protected Thread execution_thread = null;

	/** Running (communicates with GUI). */
	protected boolean is_running = false;

	/** Constructor. Initializes the parameter vector. */
	public MinimizationAlgorithm()
	{
		name = new String("");
		pars = new KeyedVector();
	}

	/**
	* Add parameter to the vector.
	*/
	protected void addParameter(Parameter p)
	{
		pars.put(p.getName(),p);
	}

	/** 
	*  Compute chi-squared, where y(x)-y^o(x) = model-data.
	*/
	protected double chiSquared(ComponentDatabase tcdb)
	{
		// Compute the data associated with the functions at each x.
		tcdb.getRawValues(xdata,y_work);
		
		// Normalizes by the count of non-fixed parameters, as the other overloads do.
		return computeChiSquared(nvp);
	}
	/**
	* Compute chi-squared for the given non-fixed parameter values.
	*/
	protected double chiSquared(double[] p) 
	{
		try 
		{
			// p must follow the order of nfpar.
			for (int i=0; i<nfpar.length; i++) 
				nfpar[i].setValue(p[i]);

		} catch (Exception e) {
		}

		// Resolves to chiSquared(Parameter[]), which pushes the values into cdb.
		return chiSquared(nfpar);
	}
	protected  double chiSquared(Parameter[] p) 
	{
		// Set the parameter values.
		cdb.setNonFixedParameterValues(p);
		// Compute the data associated with the functions at each x.
		cdb.getRawValues(xdata,y_work);
		return computeChiSquared(p.length);
	}
	/**
	* Clone this fitting routine.
	*/
	public Object clone() throws CloneNotSupportedException
	{
		MinimizationAlgorithm alg;

		// Object.clone is shallow. pars gets its own KeyedVector; cdb, the data arrays and the
		// widgets are shared.
		alg = (MinimizationAlgorithm) super.clone();
		alg.pars = (KeyedVector) pars.clone();

		return alg;
	}

	/** Compute chi square.
	*/
	private double computeChiSquared(int nparms)
	{
		double chisquared = 0.0;

		/* Compute chi squared. */
		if (errdata != null && !do_rms)
		{
			for (int i=0;i<y_work.length;i++)
			{
				// Points with zero error are left out of the sum.
				if (errdata[i] != 0.0)
				{
					double cd = (ydata[i]-y_work[i]) / errdata[i];
					chisquared += cd*cd;
				}
			}
		}
		else
		{
			for (int i=0;i<y_work.length;i++)
			{
				double cd = ydata[i]-y_work[i];
				chisquared += cd*cd;
			}
		}
		/* Normalize chi^2 w.r.t. the number of degrees of freedom. */
		return chisquared / (y_work.length-nparms);
	}

	/** 
	* Start thread to continue the iterations.
	*/
	public void continueRunning(boolean singleStep)
	{
		// Different modes of running:
		this.single_step = singleStep;

		// Verify no execution thread already running.
		if (execution_thread == null) 
		{
			// Disable component database notifications while iterating.
			cdb.enableNotifications(false);

			// Run iterations in a thread, so that the user interface can be
			// responsive while they are executing.
			execution_thread = new Thread(new Runnable() 
			{
				public void run() 
				{
					// Reads single_step when the thread runs, not when it is created.
					iterate(MinimizationAlgorithm.this.single_step);
				}
			});

			// Minimum priority keeps the user interface thread ahead of the fit.
			execution_thread.setPriority(Thread.MIN_PRIORITY);
			// Menu manager: told before the thread starts, so the end status always comes last.
			if (thread_status != null)
				thread_status.execute(new Integer(RUNNING));
			execution_thread.start();
		}
	}

	/**
	*  Return the number of parameters.
	*/
	public int getNumberOfParameters() 
	{
		return pars.getSize();
	}

	/**
	*  Return the (i)-th parameter.
	*/
	public Parameter getParameter(int i)
	{
		// Returns null for any index outside the vector.
		if (pars.getSize() > 0 && i >= 0 && i < pars.getSize()) 
			return (Parameter) pars.get(i);
		else
			return null;
	}

	/** Return the saved parameters. */
	public Parameter[] getSavedParameters() 
	{
		return savepars;
	}

	/** Return true if running. */
	public boolean isRunning() 
	{
		return is_running;
	}
	
	/**
	*  Iterate; must be defined in extensions.
	*/
	abstract void iterate(boolean singleStep);

	/** Set up chi^2. */
	public void setChisq(boolean use_variances) 
	{
		// True enables error weighting in computeChiSquared.
		do_rms = ! use_variances;
	}

	/** Set command to receive status. */
	public void setCommand(Command p_command)
	{
		thread_status = p_command;
	}

	/**
	* Set component database.
	*/
	public void setComponentDatabase(ComponentDatabase cdb)
	{
		this.cdb = cdb;
	}

	/**
	*	Define arrays x-y-errors to fit.
	*/
	public void setDataArrays(double[] x,double[] y,double[] e)
	{
		xdata = x;
		ydata = y;
		errdata  = e;
	}

	/** Set the reference component. */
	public void setReferenceComponent(Component ref) 
	{
		ref_component = ref;
	}

	/** 
	* Set the reporting widgets for chi^2, cycles, tolerance and status.
	*/
	public void setReportingWidgets(JLabel chisq_label, JLabel iter_label, JLabel tol_label, JLabel report_label) 
	{
		iter_widget   = iter_label;
		chisq_widget   = chisq_label;
		tol_widget = tol_label;
		report_widget = report_label;
	}

	/** Single step iteration; must be defined in extensions. */
	public abstract void singleStep();

	/** 
	* Start iterating: check the input data arrays, get the non-fixed
	* parameters, save them, and set the component database to a reset state.
	*/
	public void startRunning(int niter, boolean singleStep) throws Exception
	{
		// Set the number of iterations.
		this.niter = niter;

		// Do nothing if an execution thread is active.
		if (execution_thread != null)
			return;

		// niter is stored even when an active thread makes this return early.
		report_widget.setText("Initializing...");

		iteration      = 0;
		iter_widget.setText("0");
			
		// Input data checks.
		if (xdata !=  null && ydata !=  null)
		{
			if (xdata.length != ydata.length)
				throw new Exception("X and Y arrays with different sizes.");
				
			if (errdata != null && errdata.length != ydata.length)
				throw new Exception("Error array has wrong size.");

			if (cdb == null)
				throw new Exception("No components to fit.");

			// Allocate memory to the working array.
			y_work = new double[ydata.length];

			/* 
			* Disable some ComponentDatabase notifications to speed up 
			* loading and unloading of parameters.
			*/
			cdb.enableNotifications(false);

			/* 1. Mark components whose domain doesn't include some x-value as unusable. */
			cdb.markUnusableComponents(xdata);

			/* 2. Get the non-fixed parameters. */
			nfpar = cdb.getNonFixedParameters();

			if (nfpar == null) 
				throw new Exception("Not enough parameters.");
			else
				nvp = nfpar.length;
		
			// At least one non-fixed parameter is required.
			if (nvp == 0) 
				throw new Exception("Not enough parameters.");
			/* Count all parameters. */
			npar = cdb.getParameters().length;
			
			/* 3. Save non-fixed parameters. */
			savepars = new Parameter[nfpar.length];
			// Clones of the pre-fit values are kept for getSavedParameters.
			for (int j=0; j<nfpar.length; j++) 
				savepars[j] = (Parameter)nfpar[j].clone();

			/* 4. Set the component database to a "reset state". */
			cdb.setResetState(true);	

		}
	}

	/**
	* Stop running.
	*/
	public void stopRunning() 
	{
		// The iterating loop polls this field, so clearing it is the stop signal.
		execution_thread = null;
	}

	/**
	*	Return the algorithm name.
	*/
	public String toString() 
	{
		return name;
	}

}
